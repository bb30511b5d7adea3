/*
 * Stand-in for the DragSortListView library's list (com.mobeta.android.dslv is not served by any
 * registry). The app uses it as a plain list, so it is one: rows are not dragged.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
