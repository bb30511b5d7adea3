package com.sylato.bean;

import java.util.Date;

/**
 * The days of one month that have recordings, as the camera reports them: one bit a day, eight
 * days a byte, the first day of each byte in its highest bit (day 1 is bit 7 of dayBits[0], day 9
 * bit 7 of dayBits[1]). byteCount is how many bytes were filled.
 */
public class BitmapTimeData {
	private final Date date;
	public final byte[] dayBits;
	public final int byteCount;

	public BitmapTimeData(Date date, byte[] dayBits) {
		this.date = date;
		this.dayBits = dayBits;
		this.byteCount = dayBits.length;
	}

	/** A moment in the month the bits are for. */
	public Date getDate() {
		return date;
	}
}
