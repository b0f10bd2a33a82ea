/*
 * Holds one menu entry: its action, a metadata object and a colors view model, all fixed at
 * construction. Equality and hash code depend only on the action, so two entries built for the
 * same action compare equal even when their metadata or colors differ.
 */
package com.renrovo.overlay.menu;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.core.ActionItem;

public class MenuItem {
    private final Object metadata;
	private final ActionItem action;
	private final ColorsViewModel colors;
	
	public MenuItem(Object metadata, ActionItem action, ColorsViewModel colors) {
        this.metadata = metadata;
		this.action = action;
		this.colors = colors;
	}
	
	public Object getMetadata() {
        return this.metadata;
    }
	
	public ActionItem getAction() {
		return this.action;
	}

	public ColorsViewModel getColors() {
		return this.colors;
	}

	/**
	 * Hashes only the action so that it stays consistent with equals; with a null action the
	 * result is 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((action == null) ? 0 : action.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MenuItem other = (MenuItem) obj;
		if (action == null) {
			if (other.action != null)
				return false;
		} else if (!action.equals(other.action))
			return false;
		return true;
	}
}
