/*
 * Checks the pull-to-refresh container with a bare ListView inside it. The header sits at index 0
 * with a negative top margin, and a downward drag moves it. On release the view either starts a
 * refresh or springs the header back. Each test drags by sending touches to the list, then reads
 * the margin, the status and the description text.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {
    private RefreshableView view;
    private ListView list;
    private int refreshes;

    @Before
    public void show() {
        // The view is built in code and set as content before start, resume and visible. The
        // looper is then idled so the header is measured and its hidden margin is in place before
        // any test reads it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        view = new RefreshableView(controller.get(), null);
        list = new ListView(controller.get());
        view.addView(list);
        controller.get().setContentView(view);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnRefreshListener(new RefreshableView.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
    }

    private void touch(int action, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private int headerMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getChildAt(0).getLayoutParams()).topMargin;
    }

    private String description() {
        return ((TextView) view.findViewById(R.id.description)).getText().toString();
    }

    /** The header moves on a thread of its own, which posts each step to the main looper. */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is five seconds (5,000,000,000 ns), and the final assertion fails the test
        // if the condition is still false by then.
        long end = System.nanoTime() + 5000000000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(10);
            // The header's posted steps run only when the looper is idled, so every 10 ms pause is
            // followed by an idle.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aLongPullRefreshesOnRelease() throws Exception {
        assertEquals(-view.getChildAt(0).getHeight(), headerMargin());
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_MOVE, 310);
        // A drag of 310 pixels is far enough to show the release-to-refresh text.
        assertEquals(view.getContext().getString(R.string.ShiFangLiJiShuaXin), description());
        touch(MotionEvent.ACTION_UP, 310);
        waitUntil(() -> refreshes == 1);
        assertEquals(RefreshableView.STATUS_REFRESHING, view.getCurrentStatus());
        assertEquals(0, headerMargin());
        assertEquals(view.getContext().getString(R.string.ZhengZaiShuaXin), description());
        assertEquals(View.GONE, view.findViewById(R.id.arrow).getVisibility());
    }

    @Test
    public void aShortPullSpringsBackHidden() throws Exception {
        int hidden = headerMargin();
        assertTrue(hidden < 0);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 100);
        assertEquals(view.getContext().getString(R.string.XiaLaKeYiShuaXin), description());
        // The header moves half as far as the finger: a 100-pixel drag lowers the margin by 50.
        assertEquals(hidden + 50, headerMargin());
        touch(MotionEvent.ACTION_UP, 100);
        // Released at this short distance, the view ends in the finished status, with the header
        // back at its hidden margin and no refresh called.
        waitUntil(() -> view.getCurrentStatus() == RefreshableView.STATUS_REFRESH_FINISHED);
        assertEquals(hidden, headerMargin());
        assertEquals(0, refreshes);
    }
}
