/*
 * Supplies the click, long-click and touch listeners attached to each item view; only the click
 * listener also receives the position.
 */
package com.renrovo.pocket.model;

import android.view.View;

public interface MultipleLayoutContainerItemActions {

    View.OnClickListener getItemClickListener(Object source, int position);

    View.OnLongClickListener getLongClickListener(Object source);

    View.OnTouchListener getItemTouchListener(Object source);
}
