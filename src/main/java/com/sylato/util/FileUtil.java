/*
 * Records a stream to a temporary file and publishes it, and finds or decodes a device's last
 * saved snapshot. startRecording opens a temp file and keeps its stream in the static out,
 * writeChunk appends to it, and finishRecording closes it and copies it to the camera directory
 * only if its MD5 matches an expected digest. All recording state is static, so one recording runs
 * at a time and startRecording must come first.
 */
package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylato.UbiaApplication;
import com.sylato.bean.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtil {
	static FileOutputStream out;
	public static boolean recording = false;
	public static File tempDir = null;
	public static File tempFile = null;
	public static boolean fileCreated = false;

	/**
	 * 录像数据
	 */
	public static boolean writeChunk(byte[] data) {
		try {
			// Before startRecording, out is null; the exception is caught and false is returned.
			FileUtil.out.write(data);
			FileUtil.out.flush();
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 公用 复制文件
	 */
	public static boolean copyFile(String oldPath, String newPath) {

		// Returns true only after a full copy; a missing, non-regular or unreadable source logs
		// and returns false, as does any I/O exception. An existing target is overwritten.
		try {
			File oldFile = new File(oldPath);
			if (!oldFile.exists()) {
				DebugLog.logError("--Method--","copyFile:  oldFile not exist.");
			} else if (!oldFile.isFile()) {
				DebugLog.logError("--Method--","copyFile:  oldFile not file.");
			} else if (!oldFile.canRead()) {
				DebugLog.logError("--Method--","copyFile:  oldFile cannot read.");
			} else{
			
			DebugLog.logError("--Method--","copyFile  oldPath$Name: " + oldPath);
			DebugLog.logError("--Method--","copyFile  newPath$Name: " + newPath);

			FileInputStream fileInputStream = new FileInputStream(oldPath); // 读入原文件
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				while ((byteread = fileInputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, byteread);
				}
				fileOutputStream.flush();
			} finally {
				fileInputStream.close();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
			DebugLog.logError("--Method--","copyFile:    finish.");
			return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * md5array needs at least 16 bytes; a shorter array, a null digest or an unopened stream
	 * throws into the catch and returns false. The temp file is copied, not moved, so it stays
	 * after success.
	 */
	public static boolean finishRecording(byte[] md5array,String time,String name){
		boolean copied=false;
		try {
			// These are cleared before anything can throw, so recording reads false even when
			// finishing fails.
			fileCreated=false;
			recording=false;
			out.flush();
			out.close();
			byte[] md5 = computeMd5(tempFile);
			DebugLog.logVerbose("SAvEvent"," =closeFile  MD5 ="+StringUtils.toHexString(md5, 16));
			boolean result = true;
			for (int i = 0; i < 16; i++) {
				if (md5[i] != md5array[i]) {
					result = false;
					break;
				}
			}
			if (result) {
				File videodir = new File(UbiaApplication.cameraDir+time+"/");
				if (!videodir.exists())
					videodir.mkdirs();
				// For time "t1" and name "clip" the copy goes to cameraDir + "t1/clip.mp4".
				copied=copyFile(tempFile.getAbsolutePath(), UbiaApplication.cameraDir
						+ time + "/" + name + ".mp4");
			} else {
				deleteRecursively(tempDir);
				tempFile.delete();
				copied=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copied;
	}

	/**
	 * Without mounted external storage it only clears recording. The temp file is doorBellImageDir
	 * + time + "/tmp/" + name, and that directory's earlier contents are deleted first.
	 */
	public static void startRecording( String time,String name) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) { // 判断是否找到SD卡
			recording = true;
			tempDir = new File(UbiaApplication.doorBellImageDir+time+"/tmp/");
			deleteRecursively(tempDir);
			tempFile = new File(tempDir + "/" + name);
			if(!tempDir.exists()){
				tempDir.mkdirs();
			}
			if(!tempFile.exists()){
				try {
					tempFile.createNewFile();
					fileCreated=true;
				} catch (IOException e) {
					recording=false;
					e.printStackTrace();
				}

			}else{
				try {
					tempFile.delete();
		   			tempFile.createNewFile();
		   			fileCreated=true;
				} catch (IOException e) {
					recording=false;
					e.printStackTrace();
				}
			}
			try {
				out = new FileOutputStream(tempFile);
				fileCreated = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			recording = false;
		}

	}

	public static String getImageUri(Device dev){
		final String storageState = Environment
				.getExternalStorageState();

		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File file=null;
			if(dev.useHotdotName){
				file = new File(UbiaApplication.lastSnapshotDir
						+ dev.uid + "/"+ dev.uid +dev.getChannel() + ".jpg");
			}else{

				file = new File(UbiaApplication.lastSnapshotDir
						+ dev.uid + "/" + dev.uid + ".jpg");
			}
			if (file.exists()) {
				return "file://" + file.getAbsoluteFile();
			}else{
				return null;
			}
		}else{
			return null;
		}

	}

	public static Bitmap loadPhotoBitmap(Device dev){
		final String storageState = Environment
				.getExternalStorageState();

		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File file=null;
			if(dev.useHotdotName){
				file = new File(UbiaApplication.lastSnapshotDir
						+ dev.uid + "/"+ dev.uid+dev.getChannel() + ".jpg");
			}else{

				file = new File(UbiaApplication.lastSnapshotDir
						+ dev.uid + "/" + dev.uid + ".jpg");
			}
			if (file.exists()) {
				return decodeSampledBitmap(""+file.getAbsoluteFile(), 1);
			}
		}

		return null;
	}
	
	/**
	 * Returns the path without checking that it exists, except on model 56; null only when storage
	 * isn't mounted.
	 */
	public static File getPhotoFile(Device dev){
		File file = null;
		final String storageState = Environment
				.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			if(dev.hasSnapshotSeries){
				if(DeviceModelUtil.isModel56()){
					// Returns the first existing file from uid0.jpg to uid3.jpg; if none exist,
					// the index 3 path is returned.
					for(int index = 0;index < 4;index++){
				        file = new File(UbiaApplication.lastSnapshotDir
								+ dev.uid + "/"+ dev.uid + index +".jpg");
				        if(file.exists()){
				        	return file;
				        }
					}
				}else{
					file = new File(UbiaApplication.lastSnapshotDir
							+ dev.uid + "/"+ dev.uid +dev.getChannel() + ".jpg");
				}
			}else{
				file = new File(UbiaApplication.lastSnapshotDir
						+ dev.uid + "/" + dev.uid + ".jpg");
			}
		}else{
			return null;
		}
		return file;
	}
	
	public static File toFile(String path,int squareSize){
		return new File(path);
	}

	public static Bitmap decodeSampledBitmap(String imgpath, int squareSize) {
		Bitmap bitmap = null;
		if(new File(imgpath).exists()){
			try {
				FileInputStream fis = new FileInputStream(imgpath);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				// A value of 1 decodes at full size; 2 halves width and height, giving a quarter
				// of the pixels.
				opt.inSampleSize = squareSize;
				bitmap = BitmapFactory.decodeStream(fis, null, opt);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
		}else{
			DebugLog.logDebug("不存在   getLoacalBitmap:" + imgpath);
		}
		return bitmap;
	}
	
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Children go first because File.delete only removes empty directories; a missing root is
	 * neither a file nor a directory, so nothing happens.
	 */
	public static void deleteRecursively(File root) {
		if (root.isFile()) {
			root.delete();
		} else if (root.isDirectory()) {
			File[] children = root.listFiles();
			if (children == null || children.length == 0) {
				root.delete();
			} else {
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i]);
				}
				root.delete();
			}
		}
	}

	/**
	 * Returns the 16-byte digest of the contents, or null for a non-file or any read failure.
	 */
	public static byte[] computeMd5(File file) {
		if (file.isFile()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return digest.digest();
		} else {
			return null;
		}
	}



	public static void renameFile(String oldName, String newName)
	{
		File oldFile = new File(oldName);
		File newfile = new File(newName);
		oldFile.renameTo(newfile);

	}

}
