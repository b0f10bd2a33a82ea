/*
 * A command that runs with an item argument and reports whether it can run.
 */
package com.renrovo.binding.interfaces;

public interface ICommand {
	public void execute(Object item);
	public boolean canExecute(Object item);

	/**
	 * Null-object command: canExecute always returns false and execute does nothing.
	 */
	public static final ICommand empty = new ICommand() {

		@Override
		public boolean canExecute(Object arg0) {
			return false;
		}

		@Override
		public void execute(Object arg0) {
			
		}};
}
