/*
 * Adds nothing to LinearLayoutManager: the constructor passes the context, orientation and
 * reverse-layout flag straight to it.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

// the LinearLayoutManager whose orientation DividerItemDecoration reads
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
