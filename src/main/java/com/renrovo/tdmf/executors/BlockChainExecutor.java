package com.renrovo.tdmf.executors;

import com.renrovo.tdmf.Item;

public class BlockChainExecutor extends ItemExecutorBase {

    @Override
    protected boolean internalExecute(Item item, String context) {
        if (item.hasTag("isNotClickable")) {
            // non-clickable items stop the executor chain here
            return true;
        }
        // Any other item is passed on to the next executor.
        return false;
    }

}
