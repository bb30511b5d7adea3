/*
 * A swipe-to-reveal row: a content view fills the row and a menu view sits just past its right
 * edge, and horizontal drags slide both left together to uncover the menu. A list owner feeds each
 * touch event to handleTouch, which tracks the drag, detects a fast leftward fling and, on
 * release, either opens or closes the menu. openMenu and closeMenu start a scroller, and
 * computeScroll keeps calling layoutContent until it finishes. handleTouch must run before
 * openMenu, closeMenu or computeScroll, because it records the adapter and item index that
 * layoutContent and openMenu read; items of the non-swipe type are never moved.
 */
package com.sylato.widget;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

    private int downX;
    private View contentView;
    private MenuView menuView;
    public static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private int state = STATE_CLOSE;
    private GestureDetectorCompat mGestureDetector;
    private GestureDetector.OnGestureListener gestureListener;
    private boolean isFling;
    /**
     * Field initializers run after the super constructor, so getContext() is already usable here;
     * the velocity limit is negative because a leftward fling reports negative velocityX.
     */
    private int MIN_FLING = dpToPx(15);
    private int MAX_VELOCITYX = -dpToPx(500);
    private ScrollerCompat closeScroller;
    private ScrollerCompat openScroller;
    /**
     * Content offset in pixels captured when closing starts, so computeScroll can count down from
     * it.
     */
    private int baseX;
    private int position;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    /**
     * Fixed at the first layout pass and then reused for every later menu layout.
     */
    private int menuHeight;
    private boolean isFirstLayout = true;
    private Adapter adapter;
    private int itemIndex;

    public SwipeMenuLayout(View contentView, MenuView menuView, Interpolator closeInterp, Interpolator openInterp) {
        super(contentView.getContext());
        closeInterpolator = closeInterp;
        openInterpolator = openInterp;
        this.contentView = contentView;
        this.menuView = menuView;
        // Gives the menu a back-reference to the row that owns it.
        this.menuView.setLayout(this);
        initViews();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        this.menuView.setPosition(position);
    }

    private void initViews() {

        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                // Each new gesture starts out as not a fling, until onFling decides otherwise.
                isFling = false;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Both tests must pass. At density 2, MIN_FLING is 30 px and MAX_VELOCITYX is
                // -1000 px/s, so a 40 px leftward swipe at -1200 px/s counts as a fling, while the
                // same swipe at -800 px/s does not.
                if (e1.getX() - e2.getX() > MIN_FLING && velocityX < MAX_VELOCITYX) {
                    isFling = true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };

        mGestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

        if (closeInterpolator != null) {
            closeScroller = ScrollerCompat.create(getContext(), closeInterpolator);
        } else {
            closeScroller = ScrollerCompat.create(getContext());
        }
        if (openInterpolator != null) {
            openScroller = ScrollerCompat.create(getContext(), openInterpolator);
        } else {
            openScroller = ScrollerCompat.create(getContext());
        }
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);
        if (contentView.getId() < 1) {
            contentView.setId(1);
        }

        menuView.setId(2);
        // Stays hidden until the first drag, when layoutContent makes it visible.
        menuView.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuView.setLayoutParams(menuParams);
        this.addView(contentView);
        this.addView(menuView);

        // once laid out, give the menu the same height as the content
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LayoutParams params = (LayoutParams) menuView
                                .getLayoutParams();
                        params.height = contentView.getHeight();
                        menuView.setLayoutParams(menuView.getLayoutParams());
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Feeds the gesture detector first, so isFling is up to date before ACTION_UP is judged.
     * Returns false when the item cannot be swiped or when the release closes the menu; otherwise
     * it returns true.
     */
    public boolean handleTouch(MotionEvent ev, Adapter adapter, int index) {
        mGestureDetector.onTouchEvent(ev);
        this.adapter = adapter;
        itemIndex = index;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                isFling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved left. With the menu already open, the menu width
                // is added, so with a 200 px menu a 50 px rightward drag gives -50 + 200 = 150,
                // which leaves 150 px of the menu showing.
                int distance = (int) (downX - ev.getX());
                if (state == STATE_OPEN) {
                    distance += menuView.getWidth();
                }
                Object item = adapter.getItem(index);
                // items of this type cannot be swiped
                if (item instanceof com.sylato.bean.NonSwipeItem) {
                    return false;
                }
                layoutContent(distance);
                break;
            case MotionEvent.ACTION_UP:
                // Opens on a fling, or when the finger ended more than half the menu width left of
                // where it went down. With a 200 px menu, a 120 px drag opens it and an 80 px drag
                // closes it.
                if (isFling || downX - ev.getX() > (menuView.getWidth() / 2)) {
                    Object releasedItem = adapter.getItem(index);
                    if (releasedItem instanceof com.sylato.bean.NonSwipeItem) {
                        return false;
                    }
                    openMenu();
                } else {
                    closeMenu();
                    return false;
                }
                break;
        }
        return true;
    }

    public boolean isMenuOpen() {
        return state == STATE_OPEN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Offsets are clamped to the range 0 through the menu width. With a 200 px menu, 250 becomes
     * 200 and -30 becomes 0.
     */
    private void layoutContent(int offset) {
        Object item = adapter.getItem(itemIndex);
        if (item instanceof com.sylato.bean.NonSwipeItem) {
            return;
        }
        if (menuView.getVisibility() == GONE) {
            menuView.setVisibility(VISIBLE);
        }

        if (offset > menuView.getWidth()) {
            offset = menuView.getWidth();
        }
        if (offset < 0) {
            offset = 0;
        }
        // The content shifts left by the offset, and the menu's left edge is placed at the
        // content's new right edge, so the two move as one strip.
        contentView.layout(-offset, contentView.getTop(),
                contentView.getWidth() - offset, getMeasuredHeight());

        menuView.layout(contentView.getWidth() - offset, menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - offset,
                menuView.getBottom());
    }

    @Override
    public void computeScroll() {
        if (state == STATE_OPEN) {
            // The scroller runs from the current offset to that offset plus the menu width, and
            // clamping stops it visibly at the full width. Starting at 80 with a 200 px menu, the
            // scroller runs 80→280, and the row stops once it reaches 200.
            if (openScroller.computeScrollOffset()) {
                layoutContent(openScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                // The scroller runs from 0 to baseX, so the offset goes from baseX down to 0. With
                // baseX 120, a currX of 30 puts the content at offset 90.
                layoutContent(baseX - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void closeMenu() {
        state = STATE_CLOSE;
        // The content's left edge is negative while it is shifted, so negating it gives the
        // current offset.
        baseX = -contentView.getLeft();
        closeScroller.startScroll(0, 0, baseX, 0, 350);
        postInvalidate();
    }

    public void openMenu() {
        // Sets the state before the item check, which lets computeScroll pick openScroller.
        state = STATE_OPEN;
        Object item = adapter.getItem(itemIndex);
        if (item instanceof com.sylato.bean.NonSwipeItem) {
            return;
        }

        // Uses a fixed 350 ms duration, matching closeMenu.
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(),
                0, 350);
        postInvalidate();
    }

    /**
     * Stops a running close animation, and snaps an open row shut with no animation.
     */
    public void cancelScroll() {
        if (closeScroller.computeScrollOffset()) {
            closeScroller.abortAnimation();
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            layoutContent(0);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public MenuView getMenuView() {
        return menuView;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A fresh layout pass puts the content at offset 0 and parks the menu just past the right
        // edge, out of view.
        contentView.layout(0, 0,
                getMeasuredWidth(),
                getMeasuredHeight());
        // the menu keeps the height measured at the first layout
        if (isFirstLayout) {
            menuHeight = getMeasuredHeight();
            isFirstLayout = false;
        }
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth()
                + menuView.getMeasuredWidth(), menuHeight);
    }

}
