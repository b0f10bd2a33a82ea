/*
 * Base link of the item executor chain. execute runs the subclass step and delegates to the next
 * executor only when that step returns false and a next one is set, so the first link returning
 * true ends the chain.
 */
package com.renrovo.tdmf.executors;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

public abstract class ItemExecutorBase implements ITDMFItemExecutor {

	ITDMFItemExecutor next;

    @Override
    public boolean execute(Item item, String context)
    {
        boolean result = internalExecute(item, context);
        if (!result && this.next != null)
            result = this.next.execute(item, context);
        return result;
    }

    public void setNext(ITDMFItemExecutor executor) {
        next = executor;
    }

    public ITDMFItemExecutor getNext() {
        return next;
    }


    protected abstract boolean internalExecute(Item item, String context);
}
