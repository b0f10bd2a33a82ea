/*
 * Declares an action with a readiness check, both taking a parameter.
 */
package com.renrovo.commons.binding.interfaces;

public interface ICommand {
	
	/**
	 * A no-op command that always reports it cannot execute.
	 */
	public static final ICommand empty = new ICommand() {
		@Override
		public boolean canExecute(Object parameter) {
			return false;
		}
		
		@Override
		public void execute(Object parameter) {
		}
	};
	
	public boolean canExecute(Object parameter);
	
	public void execute(Object parameter);
	
}
