/*
 * Stand-in for the android-wheel library's WheelView (kankan.wheel.widget, served by no
 * registry): a column showing visibleItems items of its adapter around the current one, which
 * sits in the middle over the foreground drawable. A cyclic wheel wraps past its ends, another
 * stops there. Tapping an item tells the click listeners; there is no fling or scrolling.
 * setShadowColor(top, middle, bottom) sets the shading colours over the upper and lower items
 * (0: none); addClickingListener adds a click listener.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Holds one child view per shown item and rebuilds them all on each change, unlike the library's
 * WheelView, which is a plain View that draws its items itself.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private Drawable foreground;
    private int[] shadowColors = {0, 0, 0};
    private View middle;
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    public void setShadowColor(int top, int middleColor, int bottom) {
        shadowColors = new int[] {top, middleColor, bottom};
        invalidate();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index past the ends wraps on a cyclic wheel and is ignored on another. */
    public void setCurrentItem(int index, boolean animated) {
        // The animated argument is ignored, so the item is set at once; the library scrolls to it
        // when animated is true. No changing listeners are told either, since this stub keeps
        // none.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            showItems();
        }
    }

    private void showItems() {
        removeAllViews();
        middle = null;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        for (int offset = -(visibleItems / 2); count > 0 && offset <= visibleItems / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            final int tapped = index;
            View item = viewAdapter.getItem(index, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                        listener.onItemClicked(WheelView.this, tapped);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (offset == 0) {
                middle = item;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (foreground != null && middle != null) {
            foreground.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
            foreground.draw(canvas);
        }
        super.dispatchDraw(canvas);
        if (middle != null && (shadowColors[0] != 0 || shadowColors[2] != 0)) {
            GradientDrawable upper = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {shadowColors[0], shadowColors[1]});
            upper.setBounds(0, 0, getWidth(), middle.getTop());
            upper.draw(canvas);
            GradientDrawable lower = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {shadowColors[2], shadowColors[1]});
            lower.setBounds(0, middle.getBottom(), getWidth(), getHeight());
            lower.draw(canvas);
        }
    }
}
