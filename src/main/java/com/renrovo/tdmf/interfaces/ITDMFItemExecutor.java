package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.Item;

/**
 * This interface represents the basic method a subscriber must implement if wants to deal with calls from the user that want to
 * open a specific item.<br/>
 * Executors can be concatenated to each other, giving to each of them the responsibility
 * to judge if it can perform the execution of the given item or not.
 */
public interface ITDMFItemExecutor {
	/**
	 * Return true when handled; ItemExecutorBase passes the item to the next executor only on
	 * false.
	 */
	boolean execute(Item item, String context);
}
