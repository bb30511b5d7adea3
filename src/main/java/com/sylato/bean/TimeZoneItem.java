package com.sylato.bean;

/**
 * One row of a time zone list: the zone's name and its time.
 */
public class TimeZoneItem {
	private final String zoneName;
	private final String zoneTime;

	public TimeZoneItem(String zoneName, String zoneTime) {
		this.zoneName = zoneName;
		this.zoneTime = zoneTime;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getZoneTime() {
		return zoneTime;
	}
}
