/*
 * Serializable bag of per-channel camera settings: picture, stream and audio values, a start/end
 * hour and minute window with a week mask, an enabled flag and a priority. All fields are public
 * and plain, so callers read and write them directly. The only behaviour is the copy constructor,
 * which makes an independent settings object from another one field by field.
 */
package com.sylato.bean;

import java.io.Serializable;

public class CameraSettings implements Serializable {
    /**
     * No range or consistency is enforced on any field, so whatever int a caller or deserializer
     * writes is kept as is.
     */
    public int channel;
    public int port;
    public String title;
    public String location;
    public String remark;
    public int quality;
    public int bitrate;
    public int frameRate;
    public int brightness;
    public int contrast;
    public int saturation;
    public int hue;
    public int sharpness;
    public int timeoutSec;
    public int retryCount;
    public int volume;
    public int gainLevel;
    public String extraInfo;
    public int mode;
    /**
     * Only notes has a non-null default; the other Strings start as null.
     */
    public String notes = "";
    public int startHour;
    public int endHour;
    public int startMin;
    public int endMin;
    public int weekMask;
    public boolean enabled;
    public int priority;

    public CameraSettings() {
    }

    /**
     * A null source leaves every field at its default. notes takes the source's String as is, so a
     * null there replaces the "" default.
     */
    public CameraSettings(CameraSettings settings) {
        if (settings != null) {
            // The copy lists every field by hand, so a field added to the class must also be added
            // here, or copies will silently keep its default.
            this.channel = settings.channel;
            this.port = settings.port;
            this.title = settings.title;
            this.location = settings.location;
            this.remark = settings.remark;
            this.quality = settings.quality;
            this.bitrate = settings.bitrate;
            this.frameRate = settings.frameRate;
            this.brightness = settings.brightness;
            this.contrast = settings.contrast;
            this.saturation = settings.saturation;
            this.hue = settings.hue;
            this.sharpness = settings.sharpness;
            this.timeoutSec = settings.timeoutSec;
            this.retryCount = settings.retryCount;
            this.volume = settings.volume;
            this.gainLevel = settings.gainLevel;
            this.extraInfo = settings.extraInfo;
            this.mode = settings.mode;
            this.startHour = settings.startHour;
            this.endHour = settings.endHour;
            this.startMin = settings.startMin;
            this.endMin = settings.endMin;
            this.weekMask = settings.weekMask;
            this.enabled = settings.enabled;
            this.priority = settings.priority;
            this.notes = settings.notes;
        }
    }
}
