/*
 * Stand-in for the pull-to-refresh layout in DragSortListView's package, which the served
 * DragSortListView library does not hold. Pulling down while its content is at the top calls the refresh
 * listener (onRefresh) once; refreshFinish ends the refresh.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SteRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh(SteRefreshLayout refreshLayout);
    }

    public SteRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh; the state is not shown. */
    public void refreshFinish(int state) {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > getHeight() / 6f && getChildCount() > 0
                && !getChildAt(0).canScrollVertically(-1)) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh(this);
            }
        }
        return false;
    }
}
