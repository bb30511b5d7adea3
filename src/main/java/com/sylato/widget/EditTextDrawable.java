package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field whose left and right pictures (compound drawables) can be tapped: a tap that ends
 * on one of them is reported to the drawable listener instead of moving the cursor.
 */
public class EditTextDrawable extends EditText {
	private DrawableClickListener drawableListener;

	public interface DrawableClickListener {
		void onLeftDrawableClick();

		void onRightDrawableClick();
	}

	public EditTextDrawable(Context context) {
		super(context);
	}

	public EditTextDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableListener(DrawableClickListener listener) {
		drawableListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] drawables = getCompoundDrawables();
			if (drawables[2] != null
					&& event.getX() >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
				drawableListener.onRightDrawableClick();
				return true;
			}
			if (drawables[0] != null && event.getX() <= getPaddingLeft() + drawables[0].getBounds().width()) {
				drawableListener.onLeftDrawableClick();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
