/*
 * Describes a time window with a start, an end and a repeat mode. Its identity is a random UUID
 * assigned at construction. equals and hashCode compare only that UUID, so two schedules with
 * identical times are still different, and copyFrom changes the times without changing the
 * identity.
 */
package com.sylato.bean;

import java.io.Serializable;
import java.util.UUID;

public class Schedule implements Serializable {
	private String uuid;
	private Schedule.ClockTime start;
	private Schedule.ClockTime end;
	private int repeatMode;

	public Schedule() {
		uuid = UUID.randomUUID().toString();
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	public Schedule.ClockTime getStart() {
		return start;
	}

	public void setStart(Schedule.ClockTime start) {
		this.start = start;
	}

	public Schedule.ClockTime getEnd() {
		return end;
	}

	public void setEnd(Schedule.ClockTime end) {
		this.end = end;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the UUID feeds the hash, which keeps it in line with equals, so a schedule stays
		// findable in a HashSet after its times change.
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Schedule other = (Schedule) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

	public static class ClockTime implements Serializable {
		private int hour;
		private int minute;

		/**
		 * Splits a minute count: 605 gives 10:05. The hour is not wrapped, so 1500 gives 25:00.
		 */
		public ClockTime(int min) {
			this.hour = min / 60;
			this.minute = min % 60;
		}

		public ClockTime(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}

		@Override
		public String toString() {
			// Pads each part to two digits: hour 7, minute 5 prints "07:05"; values of 10 or more
			// print unchanged.
			return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? ("0" + minute) : ("" + minute));
		}

		public int getTotalMinutes() {
			return hour * 60 + minute;
		}

	}

	/**
	 * Shares the ClockTime objects rather than copying them; ClockTime has no setters, so the
	 * sharing cannot leak changes. The uuid is left as it is, so the target keeps its own identity
	 * under equals.
	 */
	public void copyFrom(final Schedule s) {
		start = s.start;
		end = s.end;
		repeatMode = s.repeatMode;
	}
}
