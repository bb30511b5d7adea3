package com.sylato.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The menu that a SwipeMenuLayout slides in beside a list row's content: a row of menu items,
 * told the layout it sits in and the position of its list row.
 */
public class MenuView extends LinearLayout {
	private SwipeMenuLayout layout;
	private int position;

	public MenuView(Context context) {
		super(context);
	}

	public void setLayout(SwipeMenuLayout layout) {
		this.layout = layout;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
