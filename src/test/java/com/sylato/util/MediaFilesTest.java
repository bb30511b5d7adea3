/*
 * Robolectric tests for FileUtil and PhotoSaver, which keep recordings, snapshots and pictures
 * under directories named by UbiaApplication on shadowed external storage. Recording runs as a
 * sequence: startRecording, any number of writeChunk calls, then finishRecording with an MD5, with
 * the static recording flag and tempDir as shared state. PhotoSaver reports each save through a
 * Handler message code, which the test handler collects in order. Each test begins with storage
 * mounted, and some switch it to removed to reach the failure paths.
 */
package com.sylato.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylato.UbiaApplication;
import com.sylato.bean.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Recordings, snapshots and saved pictures on the phone's storage (FileUtil, PhotoSaver). */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    /**
     * Message codes received by the handler, in arrival order.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so results fill only when the test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.what);
        }
    };

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a Device that carries only a uid.
     */
    private static Device device(String uid) {
        Device device = new Device();
        device.uid = uid;
        return device;
    }

    /**
     * Writes text to a new file, creating parent folders first.
     */
    private static File write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
    }

    @Test
    public void aRecordingIsKeptOnlyWhenItsMd5Matches() throws Exception {
        FileUtil.startRecording("20240101", "clip1");
        assertTrue(FileUtil.recording);
        // Chunks are appended in order, so the kept file is their concatenation.
        assertTrue(FileUtil.writeChunk("frame-1".getBytes()));
        assertTrue(FileUtil.writeChunk("frame-2".getBytes()));
        // The MD5 of both chunks joined, which finishRecording must receive to keep the file.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("frame-1frame-2".getBytes());
        assertTrue(FileUtil.finishRecording(md5, "20240101", "clip1"));
        File kept = new File(UbiaApplication.cameraDir + "20240101/clip1.mp4");
        // 7 + 7 bytes of chunk data.
        assertEquals(14, kept.length());
        assertFalse(FileUtil.recording);

        FileUtil.startRecording("20240102", "clip2");
        FileUtil.writeChunk("broken".getBytes());
        // An all-zero digest does not match, so nothing is kept and the temporary folder is
        // removed.
        assertFalse(FileUtil.finishRecording(new byte[16], "20240102", "clip2"));
        assertFalse(new File(UbiaApplication.cameraDir + "20240102/clip2.mp4").exists());
        assertFalse(FileUtil.tempDir.exists());

        assertFalse(FileUtil.copyFile(UbiaApplication.cameraDir + "missing.mp4", UbiaApplication.cameraDir + "copy.mp4"));
        // the copy cannot be written (a folder holds its name): the recording is not reported saved
        FileUtil.startRecording("20240104", "clip4");
        FileUtil.writeChunk("frame".getBytes());
        // A folder at the target path blocks the copy out of the temporary file.
        new File(UbiaApplication.cameraDir + "20240104/clip4.mp4").mkdirs();
        assertFalse(FileUtil.finishRecording(MessageDigest.getInstance("MD5").digest("frame".getBytes()), "20240104", "clip4"));
        // With storage removed, startRecording does not begin and the flag stays false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileUtil.startRecording("20240103", "clip3");
        assertFalse(FileUtil.recording);
    }

    @Test
    public void snapshotsAreFoundPerDeviceOrPerChannel() throws Exception {
        Device camera = device("FILE000000000000001A");
        assertNull(FileUtil.getImageUri(camera));
        // A plain device's snapshot is uid/uid.jpg under the snapshot folder; before it exists the
        // uri is null.
        File snapshot = write(UbiaApplication.lastSnapshotDir + camera.uid + "/" + camera.uid + ".jpg", "jpg");
        assertEquals("file://" + snapshot.getAbsolutePath(), FileUtil.getImageUri(camera));
        assertEquals(snapshot, FileUtil.getPhotoFile(camera));

        Device channel = device("FILE000000000000002B");
        channel.useHotdotName = true;
        channel.hasSnapshotSeries = true;
        channel.channel = 3;
        // With both flags set, the channel number is appended to the file name, here uid3.jpg.
        File third = write(UbiaApplication.lastSnapshotDir + channel.uid + "/" + channel.uid + "3.jpg", "jpg");
        assertEquals("file://" + third.getAbsolutePath(), FileUtil.getImageUri(channel));
        assertEquals(third, FileUtil.getPhotoFile(channel));
        // Model 56 is set to check that the same file is still found; it is reset in finally
        // because the model is static.
        DeviceModelUtil.model = 56;
        try {
            assertEquals(third, FileUtil.getPhotoFile(channel));
        } finally {
            DeviceModelUtil.model = 0;
        }

        // With storage removed every lookup returns null, even for a file that exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(FileUtil.getImageUri(camera));
        assertNull(FileUtil.getPhotoFile(camera));
        assertNull(FileUtil.loadPhotoBitmap(camera));
    }

    @Test
    public void aPictureIsSavedInTheDevicesFolderAndReported() {
        Device camera = device("PHOT000000000000001A");
        new PhotoSaver(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), camera, null, handler).savePhoto();
        Device child = device("PHOT000000000000002B");
        child.isChildDevice = true;
        child.channel = 2;
        new PhotoSaver(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), child, null, handler).savePhoto();
        // Saves post their results; idling the main looper delivers them to the handler.
        ShadowLooper.idleMainLooper();

        // 98 is the success code for each of the two saves.
        assertEquals(98, (int) results.get(0));
        assertEquals(98, (int) results.get(1));
        String[] saved = new File(UbiaApplication.cameraDir + camera.uid).list();
        assertEquals(1, saved.length);
        // Files are named by capture time: IMG_, eight date digits, an underscore and six time
        // digits.
        assertTrue(saved[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // A child device's pictures go into a subfolder named after its channel.
        assertEquals(1, new File(UbiaApplication.cameraDir + child.uid + "/2").list().length);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new PhotoSaver(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), camera, null, handler).savePhoto();
        ShadowLooper.idleMainLooper();
        // With storage removed the save reports code 99.
        assertEquals(99, (int) results.get(2));
    }

    @Test
    public void doorbellPicturesAndThumbnailsGoToTheirFolders() {
        Device turned = device("PHOT000000000000003C");
        // A nonzero rotated value makes saves turn the picture, as the swapped size below shows.
        turned.rotated = 1;
        PhotoSaver saver = new PhotoSaver(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), turned, null, handler);
        saver.saveDoorBellPhoto("call7", 5);
        ShadowLooper.idleMainLooper();
        // Doorbell pictures go under the call's folder, named by their index.
        File photo = new File(UbiaApplication.doorBellImageDir + "call7/5.jpg");
        assertTrue(photo.exists());
        assertEquals(98, (int) results.get(0));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is decoded, without loading the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // Width and height are swapped: the 64 × 48 source was turned a quarter turn.
        assertArrayEquals(new int[] {48, 64}, new int[] {bounds.outWidth, bounds.outHeight});
        PhotoSaver.deleteDoorBellPhoto("call7", 5);
        assertFalse(photo.exists());

        // Thumbnails go into the device's thumbnail folder, and the call reports success directly
        // rather than through the handler.
        assertTrue(saver.saveThumbnail("thumb.jpg"));
        assertTrue(new File(UbiaApplication.cameraDir + turned.uid + "/thumbnail/thumb.jpg").exists());
        // A null bitmap comes back as null.
        assertNull(PhotoSaver.rotateBitmap(null, 90));
    }
}
