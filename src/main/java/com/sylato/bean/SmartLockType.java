package com.sylato.bean;

/**
 * A kind of smart lock that can be added: its name and its picture.
 */
public class SmartLockType {
	private final String name;
	private final int iconRes;

	public SmartLockType(String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}
}
