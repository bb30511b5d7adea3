package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylato.UbiaApplication;
import com.sylato.bean.Device;

/** Reads a device's last snapshot, kept as snapshotDir/uid/uid.jpg. */
public class ThumbnailUtil {

    /** The snapshot, or null when the device has none yet. */
    public static Bitmap loadThumbnail(Device device) {
        return BitmapFactory.decodeFile(UbiaApplication.snapshotDir + device.uid + "/" + device.uid + ".jpg");
    }
}
