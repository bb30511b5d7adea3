/*
 * Writes a camera frame to JPEG files and reports some outcomes through an optional Handler, with
 * what 98 for success and 99 for failure. The constructor settles the bitmap once, rotating it
 * when the device asks. Each instance save method then checks external storage, creates its
 * folder, builds a name and calls one of two writers. saveBitmapToFile writes quality 100 and adds
 * the file to MediaStore; saveBitmapLowQuality writes quality 10 without that step and serves the
 * thumbnail methods. Static helpers rotate bitmaps, ask the media scanner to index a file and
 * delete a saved doorbell image.
 */
package com.sylato.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.bean.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PhotoSaver {
    /**
     * Stores either the caller's bitmap or a new rotated copy. Context and handler may be null,
     * because every use of them below is guarded.
     */
    public PhotoSaver(Bitmap bitmap, Device info, Context context,
            Handler handler) {

        if (info != null) {
            this.info = info;
            if (this.info.getRotated() == 1) {
                // When getRotated() returns 1, the bitmap is rotated 90 degrees; a 640x480 frame
                // becomes 480x640.
                this.bitmap = rotateBitmap(bitmap, 90);
            } else {
                this.bitmap = bitmap;
            }
        } else {
            this.bitmap = bitmap;
        }
        this.context = context;
        this.handler = handler;
    }

    /**
     * 功能：保存缩略图
     */
    public boolean saveThumbnail(String photoCameraAlias) {
        boolean flag = false;
        if (isSdCardMounted()) {
            // Thumbnails go to cameraDir/uid/thumbnail/, and both the folder and the full file
            // name pass through toFilesPath.
            String path = UbiaApplication.getInstance().toFilesPath(UbiaApplication.cameraDir + info.uid + "/thumbnail/");
            File mediaStorageDir = new File(path);
            Log.i("IOTCamera", "录像抓图：" + mediaStorageDir.getAbsolutePath());

            // A folder that cannot be created is not reported here; the write below then fails and
            // the method returns false.
            if (!mediaStorageDir.exists()) {
                try {
                    mediaStorageDir.mkdirs();
                } catch (SecurityException e) {

                }
            }
            String fileName = mediaStorageDir.getAbsoluteFile() + "/"
                    + photoCameraAlias;
            fileName = UbiaApplication.getInstance().toFilesPath(fileName);
            // The result is true only when storage is mounted, the bitmap exists and is not
            // recycled, and the quality-10 JPEG was written. No Handler message is sent.
            if (bitmap != null
                    && !bitmap.isRecycled()) {
                if (bitmap != null&&saveBitmapLowQuality(fileName, bitmap)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 功能：保存缩略图
     */
    public boolean saveThumbnailById(String photoCameraAlias, int photoId) {
        // Follows saveThumbnail step for step: same folder, alias-based name and quality-10 write.
        boolean flag = false;
        if (isSdCardMounted()) {
            String path = UbiaApplication.getInstance().toFilesPath(UbiaApplication.cameraDir + info.uid + "/thumbnail/");
            File mediaStorageDir = new File(path);
            Log.i("IOTCamera", "录像抓图：" + mediaStorageDir.getAbsolutePath());

            if (!mediaStorageDir.exists()) {
                try {
                    mediaStorageDir.mkdirs();
                } catch (SecurityException e) {

                }
            }
            String fileName = mediaStorageDir.getAbsoluteFile() + "/"
                    + photoCameraAlias;
            fileName = UbiaApplication.getInstance().toFilesPath(fileName);
            if (bitmap != null
                    && !bitmap.isRecycled()) {
                if (bitmap != null&&saveBitmapLowQuality(fileName, bitmap)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Target folder: group or child devices use cameraDir/uid/getChannel()/. Others use cameraDir/uid/,
     * or cameraDir itself when IS_SAVETOSYSTEM is true. Sends 99 when storage is unmounted or the
     * write fails. A null or recycled bitmap sends nothing.
     */
    public void savePhoto() {
        if (isSdCardMounted()) {
            // Read on each call, so a change to IS_SAVETOSYSTEM applies to the next snapshot; only
            // devices that are neither group nor child devices honour it.
            Boolean isSaveToSystem = PreferenceStore.getInstance().getBooleanWithDefault("IS_SAVETOSYSTEM", false);
            File mediaStorageDir = null;
            if (info.isGroupDevice || info.isChildDevice){
                mediaStorageDir = new File(UbiaApplication.cameraDir + this.info.uid
                        + "/" + this.info.getChannel() + "/");
            }else {
                mediaStorageDir = new File(UbiaApplication.cameraDir + this.info.uid
                        + "/");
                if (isSaveToSystem) {
                    mediaStorageDir = new File(UbiaApplication.cameraDir);
                }
            }
            File dcimMediaStorageDir = new File(UbiaApplication.cameraDir + "/");
            Log.i("IOTCamera",(isSaveToSystem+"") + " isSaveToSystem 抓图：" + dcimMediaStorageDir.getAbsolutePath());
            if (!dcimMediaStorageDir.exists()) {
                Log.i("IOTCamera", isSaveToSystem+"" + " dcim isSaveToSystem 文件夹不存在 抓图：" + dcimMediaStorageDir.getAbsolutePath());
                try {
                    dcimMediaStorageDir.mkdirs();
                } catch (SecurityException e) {
                    Log.i("IOTCamera", isSaveToSystem+"" + "dcim isSaveToSystem 文件夹不存在 抓图getMessage：" + e.getMessage());
                }
            }

            if (!mediaStorageDir.exists()) {
                Log.i("IOTCamera", isSaveToSystem+"" + " isSaveToSystem 文件夹不存在 抓图：" + mediaStorageDir.getAbsolutePath());
                try {
                    mediaStorageDir.mkdirs();
                } catch (SecurityException e) {
                    Log.i("IOTCamera", isSaveToSystem+"" + " isSaveToSystem 文件夹不存在 抓图getMessage：" + e.getMessage());
                }
            }
            // cameraDir/uid/ is created even when the photo goes to a channel folder or to
            // cameraDir itself; its single-level mkdir relies on the root created above.
            File snapMediaStorageDir = new File(UbiaApplication.cameraDir + this.info.uid + "/");
            if (!snapMediaStorageDir.exists()) {
                Log.i("IOTCamera",isSaveToSystem+ " isSaveToSystem 文件夹不存在 抓图：" + mediaStorageDir.getAbsolutePath());
                snapMediaStorageDir.mkdir();
            }

            String fileName = mediaStorageDir.getAbsoluteFile() + "/"
                    + generateFileName();

            if (bitmap != null
                    && !bitmap.isRecycled()) {
                // Full-quality write. On success the file is inserted into MediaStore before 98 is
                // sent.
                if (bitmap != null&&saveBitmapToFile(fileName, bitmap)) {

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 98;
                        handler.sendMessage(msg);
                    }

                } else {

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 99;
                        handler.sendMessage(msg);
                    }

                }
            } else {
                DebugLog.logVerbose("IOTCamera","this.bitmap is  null------------------");
            }
        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 99;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Each instance save method returns early, or sends 99, when the primary external storage is
     * not MEDIA_MOUNTED.
     */
    private boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Builds IMG_ followed by year, month and day, an underscore, then hour, minute and second,
     * ending in .jpg. Fields below 10 get a leading zero, so hour 9, minute 5 and second 7 give
     * 090507. Two saves to one folder within the same second get the same name, and the later one
     * replaces the earlier file.
     */
    private String generateFileName() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1: a raw 0 is written as 01.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int ms = cal.get(Calendar.MILLISECOND);
        StringBuffer sb = new StringBuffer();
        sb.append("IMG_");
        sb.append(year);
        if (month < 10)
            sb.append('0');
        sb.append(month);
        if (day < 10)
            sb.append('0');
        sb.append(day);
        sb.append('_');
        if (hour < 10)
            sb.append('0');
        sb.append(hour);
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        if (second < 10)
            sb.append('0');
        sb.append(second);
        sb.append(".jpg");
        return sb.toString();
    }

    /**
     * Returns false for a null or empty name, or for any exception while opening, compressing,
     * flushing or closing; in that case the stream is closed if still open. Only a completed write
     * reaches the MediaStore insert.
     */
    private boolean saveBitmapToFile(String szFileName, Bitmap mBitmap) {
        boolean bReturn = true;
        boolean bException = false;
        FileOutputStream oFile = null;
        if (szFileName == null || szFileName.length() <= 0) {
            return false;
        }
        try {
            Log.i("IOTCamera"," isSaveToSystem 文件   抓图：" + szFileName);
            // append false truncates any existing file of the same name.
            oFile = new FileOutputStream(szFileName, false);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, oFile);
            oFile.flush();
            oFile.close();
            oFile = null;
        } catch (Exception e) {
            bException = true;
            System.out.println("saveImage(.): " + e.getMessage());
        } finally {
            if (false == bException) {
                oFile = null;
            } else {
                if (oFile != null) {
                    try {
                        oFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                oFile = null;
                // Returning from finally ends the method here, so a failed write skips the
                // MediaStore insert.
                return false;
            }
        }
        insertIntoMediaStore(new File(szFileName));
        return bReturn;
    }


    /**
     * Same flow as saveBitmapToFile but with JPEG quality 10, and the file is not added to
     * MediaStore.
     */
    private boolean saveBitmapLowQuality(String szFileName, Bitmap mBitmap) {
        boolean bReturn = true;
        boolean bException = false;
        FileOutputStream oFile = null;
        if (szFileName == null || szFileName.length() <= 0) {
            return false;
        }
        try {
            oFile = new FileOutputStream(szFileName, false);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, oFile);
            oFile.flush();
            oFile.close();
            oFile = null;
        } catch (Exception e) {
            bException = true;
            System.out.println("saveImage(.): " + e.getMessage());
        } finally {
            if (false == bException) {
                oFile = null;
            } else {
                if (oFile != null) {
                    try {
                        oFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                oFile = null;
                return false;
            }
        }
        return bReturn;
    }

    /**
     * Adds a row whose DATA column holds the absolute path, so media queries can find the JPEG.
     * With a null context nothing is inserted.
     */
    private void insertIntoMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (context != null) {
            context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Saves to DCIM/Camera under the external storage root. mkdir creates only the last level, so
     * a missing DCIM folder makes the write fail and sends 99. A null bitmap returns with no
     * message.
     */
    public void saveToCameraFolder() {
        if (isSdCardMounted()) {
            File mediaStorageDir = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/DCIM/Camera/");
            if (!mediaStorageDir.exists()) {
                try {
                    mediaStorageDir.mkdir();
                } catch (SecurityException e) {

                }

            }

            if (bitmap == null) {
                DebugLog.logVerbose("IOTCamera","this.bitmap is  null------------------");
                return;
            }

            String fileName = mediaStorageDir.getAbsoluteFile() + "/"
                    + generateFileName();
            if (            bitmap != null
                    && saveBitmapToFile(fileName, bitmap)) {

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
                // After 98 is sent, the file also goes to the media scanner, on top of the
                // MediaStore row that saveBitmapToFile inserted.
                notifyMediaScanner(context, fileName, mediaStorageDir);
            } else {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 99;
                    handler.sendMessage(msg);
                }
            }

        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 99;
                handler.sendMessage(msg);
            }
        }
    }

    public static void notifyMediaScanner(Context context, String filePath,
            File file) {
        // From API 19 the saved file is scanned. Older versions broadcast MEDIA_MOUNTED for the
        // whole external storage root.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent insertIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            insertIntent.setData(Uri.fromFile(new File(filePath)));
            if (context != null) {
                context.sendBroadcast(insertIntent);
            }
        } else {
            if (context != null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
        }
    }


    /**
     * Removes doorBellImageDir/callId/photoId.jpg, the name saveDoorBellPhoto writes. A missing
     * folder or file is ignored, and the storage state is not checked.
     */
    public static void deleteDoorBellPhoto(String callId, int photoId) {
        File doorBellPhotoDir = new File(UbiaApplication.doorBellImageDir + callId
                + "/");
        if(doorBellPhotoDir.exists()){
            String fileName = doorBellPhotoDir.getAbsoluteFile() + "/"
                    + photoId + ".jpg";
            File file = new File(fileName);
            if(file.exists()){
                file.delete();
            }
        }

    }

    /**
     * Names the file after the time value; for example, time 42 gives 42.jpg in
     * doorBellImageDir/callId/. Sends 98 only on success; a failed write, unmounted storage or a
     * missing bitmap sends nothing.
     */
    public void saveDoorBellPhotoByTime(String callId, long time) {
        if (isSdCardMounted()) {
            File doorBellPhotoDir = new File(UbiaApplication.doorBellImageDir + callId
                    + "/");
            if (!doorBellPhotoDir.exists()) {
                try {
                    doorBellPhotoDir.mkdirs();
                } catch (SecurityException e) {

                }

            }
            String fileName = doorBellPhotoDir.getAbsoluteFile() + "/"
                    + time + ".jpg";
            DebugLog.logDebug("截图保存 saveDoorBellPhotoToSystem  "+fileName);
            if (this.bitmap != null && !this.bitmap.isRecycled() && this.bitmap != null) {
                boolean isSucc = saveBitmapToFile(fileName, this.bitmap);
                if (isSucc) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 98;
                        handler.sendMessage(msg);
                    }
                }
            }


        }
    }

    /**
     * Same as saveDoorBellPhotoByTime, but the file is photoId.jpg, the name deleteDoorBellPhoto
     * removes.
     */
    public void saveDoorBellPhoto(String callId, int photoId) {
        if (isSdCardMounted()) {
            File doorBellPhotoDir = new File(UbiaApplication.doorBellImageDir + callId
                    + "/");
            if (!doorBellPhotoDir.exists()) {
                try {
                    doorBellPhotoDir.mkdirs();
                } catch (SecurityException e) {

                }

            }
            String fileName = doorBellPhotoDir.getAbsoluteFile() + "/"
                    + photoId + ".jpg";
            DebugLog.logDebug("截图保存 saveDoorBellPhotoToSystem  "+fileName);
            if (this.bitmap != null && !this.bitmap.isRecycled() && this.bitmap != null) {
                boolean isSucc = saveBitmapToFile(fileName, this.bitmap);
                if (isSucc) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 98;
                        handler.sendMessage(msg);
                    }
                }
            }


        }
    }

    /**
     * Positive degrees turn clockwise. Filtering is on. A null origin gives null.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int degrees) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // Passing the full width and height rotates the whole image, and createBitmap sizes the
        // result to the rotated bounds.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
    /**
     * Null when constructed without a device. The thumbnail methods read its uid; savePhoto also
     * reads its channel and its group and child flags.
     */
    private Device info;
    /**
     * Already rotated by the constructor when needed. Every save writes this same object, and none
     * recycles it.
     */
    private Bitmap bitmap;
    private Context context;
    private Handler handler;
}
