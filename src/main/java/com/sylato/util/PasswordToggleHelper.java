/*
 * Toggles an EditTextDrawable between masked and plain text when its right-hand drawable is
 * tapped, swapping that drawable between two icons to match. setIcons has to run before any
 * toggle: it loads the icons, registers the click listener and applies the current state.
 * setPasswordVisible forces a state. The visibility flag is the only state the listener and
 * updateToggleState share.
 */
package com.sylato.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.sylato.widget.EditTextDrawable;

public class PasswordToggleHelper {
	private boolean passwordVisible = false;
	private Drawable showIcon;
	private Drawable hideIcon;
	private EditTextDrawable editText;
	private Context context = null;
	/**
	 * Before setIcons has run, both icons are still null, so the right slot is cleared.
	 */
	public void setPasswordVisible(boolean visible)
	{
		passwordVisible = visible;
		updateToggleState();
	}
	
	public PasswordToggleHelper(Context context,EditTextDrawable editText)
	{
		this.editText = editText;
		this.context = context;
		
	}
	
	public void setIcons(int show,int hide)
	{
		showIcon = context.getResources().getDrawable(show);
		hideIcon = context.getResources().getDrawable(hide);
		// setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to its
		// intrinsic width and height.
		showIcon.setBounds(0,0,showIcon.getIntrinsicWidth(),showIcon.getIntrinsicHeight());
		hideIcon.setBounds(0,0,hideIcon.getIntrinsicWidth(),hideIcon.getIntrinsicHeight());
		editText.setDrawableListener(drawableListener);
		updateToggleState();
		
	}
	EditTextDrawable.DrawableClickListener drawableListener = new EditTextDrawable.DrawableClickListener() {
		
		@Override
		public void onLeftDrawableClick() {
		}
		
		@Override
		public void onRightDrawableClick() {
			DebugLog.logDebug("   flag_showpsd:"+passwordVisible);
			if(editText!=null){
				// The state changes only here and in setPasswordVisible.
				passwordVisible = !passwordVisible;
				DebugLog.logDebug("   flag_showpsd:"+passwordVisible);
				updateToggleState();
			}
		}
	};
	
	private void updateToggleState()
	{
		DebugLog.logDebug("   flag_showpsd:"+passwordVisible);
		if(passwordVisible){
			// Slots 0, 1 and 3 (left, top, bottom) are read back and passed through unchanged;
			// only slot 2, the right one, is replaced.
			editText.setCompoundDrawables(editText.getCompoundDrawables()[0], 
					editText.getCompoundDrawables()[1], 
					showIcon, 
					editText.getCompoundDrawables()[3]);
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			editText.setCompoundDrawables(editText.getCompoundDrawables()[0], 
					editText.getCompoundDrawables()[1], 
					hideIcon, 
					editText.getCompoundDrawables()[3]);
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor at the end of the text after the transformation changes.
		editText.setSelection(editText.getText().length());
	}

}
