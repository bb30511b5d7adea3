package com.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the selected item in the middle with its neighbours above and below.
 * Dragging moves the selection; the listener hears the item where the drag ends.
 */
public class DatePiView extends View {
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<String>();
    private int selected;
    private float dragStartY;
    private int dragStartIndex;
    private OnSelectListener listener;

    public DatePiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        selected = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return Math.max(1, getHeight() / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -1; i <= 1; i++) {
            int index = selected + i;
            if (index >= 0 && index < data.size()) {
                paint.setTextSize(row * (i == 0 ? 0.6f : 0.4f));
                paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
                canvas.drawText(data.get(index), getWidth() / 2f, row * (i + 1.5f) + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartIndex = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                setSelected(dragStartIndex - Math.round((event.getY() - dragStartY) / rowHeight()));
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
