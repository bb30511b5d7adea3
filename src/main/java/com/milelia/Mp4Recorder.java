/*
 * Records live camera video and audio frames into an MP4 file through the native Mp4v2Helper and
 * FdkAACCodec encoders. Callers call start, feed frames through queueVideoFrame and
 * queueAudioFrame, and finish with stop. A context from setContext lets stop broadcast a
 * media-scanner request for the file. Each stream has a FrameQueue drained by its own writer
 * thread while recording is true. The shared started flag links them: the video writer sets it at
 * a keyframe, and until then audio is neither queued nor encoded. Audio PCM is upsampled twofold
 * and encoded in 2048-byte chunks.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.seuic.jni.Mp4v2Helper;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;
import com.sylato.IOTC.FdkAACCodec;
import com.sylato.util.DebugLog;
import com.sylato.vr.RecordCallback;
import com.sylato.vr.VRConfig;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class Mp4Recorder {
	private final int queueLimit = 200;
	private final boolean enabled = true;
	/**
	 * Volatile because both writer threads poll it to decide when to exit, while stop clears it
	 * from the caller's thread.
	 */
	private volatile boolean recording = false;
	private boolean started = false;
	private String lastPath;
	private int width = 0;
	private int height = 0;
	private int frameRate = 15;
	private long lastVideoTimestamp = 0;
	private String filePath;

	private long firstAudioTime = 0;
	private long firstVideoTime = 0;
	
	private long videoTimeMs = 0;
	private long audioLocalTimeMs = 0;
	private long videoLocalTimeMs = 0;
	
	public boolean isRecording() {
		return recording;
	}

	private AudioWriteThread audioThread;

	private VideoWriteThread videoThread;

	private RecordCallback callback;
	private Context context;

	public void start(String path, VideoInfo vInfo,RecordCallback cb) {
		callback = cb;
		recording = true;

		filePath = path;
		if (audioQueue == null) {
			audioQueue = new FrameQueue();
		}
		audioQueue.clear();

		if (videoQueue == null) {
			videoQueue = new FrameQueue();
		}
		videoQueue.clear();
		lastPath = path;
		frameRate = vInfo.fps;
		width = VRConfig.videoWidth;
		height = VRConfig.videoHeight;
		lastVideoTimestamp = 0;
		videoTimeMs = 0;
		videoLocalTimeMs = 0;
		audioLocalTimeMs = 0;
		firstVideoTime = 0;
		firstAudioTime = 0;
		// A reported fps of 0 falls back to 12 for widths of at least 1000 and to 15 otherwise. A
		// width or height of 0 then falls back to 640x360.
		if (width>=1000&&frameRate == 0) {
			frameRate = 12;
		}else if (width<1000&&frameRate == 0) {
			frameRate = 15;
		}
		if (width ==0 || height == 0) {
			width = 640;
			height = 360;
		}
		// Integer division with timeBase 1000: 15 fps gives 66 and 12 fps gives 83.
		frameDuration = timeBase / frameRate;
		isH265 = vInfo.isH265;
		audioThread = new AudioWriteThread();
		audioThread.start();

		videoThread = new VideoWriteThread();
		videoThread.start();
		
		Mp4v2Helper.initMp4Encoder(path, width, height, isH265);
	}

	public void queueVideoFrame(AVFrame frame) {
		// A copy made by copyFrame is queued, not the caller's frame object.
		AVFrame clonedFrame = frame.copyFrame();
		if (videoQueue != null) {
			videoQueue.push(clonedFrame);
		}
	}

	public void queueAudioFrame(AVFrame frame) {
		AVFrame clonedFrame = frame.copyFrame();
		// started is set by the video writer at the first keyframe; audio before it is dropped.
		DebugLog.logDebug("saveAudioFrame","saveAudioFrame >>>>>>>>>>>> ");
		if (audioQueue != null && started) {
			audioQueue.push(clonedFrame);
		}

		// Unlike queueVideoFrame, this clears the caller's frame data once the copy is taken,
		// whether or not the copy was queued.
		frame.frmData = null;
	}

	public void stop() {
		recording = false;
		started = false;
		// The writer threads see recording cleared and end before their encoders are closed.
		try {
			if (audioThread != null) audioThread.join();
			if (videoThread != null) videoThread.join();
		} catch (InterruptedException e) {
		}
		videoTimeMs = 0;
		audioLocalTimeMs = 0;
		videoLocalTimeMs = 0;
		Mp4v2Helper.closeMp4Encoder();
		FdkAACCodec.exitMyEncoder();
		lastVideoTimestamp = 0;
		firstAudioTime = 0;
		firstVideoTime = 0;
		videoTimeMs = 0;
		audioLocalTimeMs = 0;
		videoLocalTimeMs = 0;
		// The scan broadcast needs both a path from start and a context from setContext.
		if (filePath != null && context != null) {
			Log.i("video", "Scan video = " + filePath);
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(filePath);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		}

		isH265 = 0;
	}

	public void setContext(Context _context) {
		this.context = _context;
	}

	private Object lock = new Object();


	class FrameQueue {
		public volatile LinkedList<AVFrame> frames = new LinkedList<>();
		private volatile int size = 0;

		// When the queue is full, drop leading I frames up to and including the first P frame
		public synchronized void push(AVFrame newFrame) {
			boolean force;
			// Trimming happens only above 1500 frames. For example, with size 1501 and a head of
			// I, I, P, the three frames are removed, and appending the new frame leaves the size
			// at 1499.
			if (size > 1500){
				force = true;
			}else {
				force = false;
			}
			while(force && size != 0) {
				if (frames.get(0).isIFrame()) {
					System.out.println("drop I frame");
					frames.removeFirst();
					size = size - 1;
				} else {
					System.out.println("drop p frame");
					frames.removeFirst();
					size = size - 1;
					break;
				}
			}
			frames.addLast(newFrame);
			size = size + 1;
		}

		/**
		 * Not synchronized; start calls it before the writer threads are launched.
		 */
		public void clear() {
			if (!frames.isEmpty())
				frames.clear();
			size = 0;
		}

		/**
		 * Returns null when the queue is empty, which the writers treat as a cue to sleep and poll
		 * again.
		 */
		public synchronized AVFrame pop() {
			AVFrame ret = null;
			try {
				if (size != 0) {
					ret = frames.removeFirst();
					size = size - 1;
				}
			} catch (Exception e) {
			}
			return ret;
		}
	}

	public FrameQueue audioQueue;

	public FrameQueue videoQueue;

	/**
	 * A frame with no data clears started, which pauses audio encoding and makes video wait for
	 * the next keyframe.
	 */
	private void writeVideoFrame(AVFrame frame) {

		if (frame != null) {
			if (frame.frmData == null) {
				started = false;
				frame.frmData = null;

			} else {
				boolean keyframe = frame.isIFrame();
				if (keyframe) {
					started = true;
				}
				if (!started) {
					frame.frmData = null;
				} else {
					int len = frame.frmData.length;
					// The frame rate, and with it frameDuration, is recomputed for each frame from
					// getbFramesradio. A value of 0 falls back to 12 above 1000 pixels wide and to
					// 15 below.
					frameRate = frame.getbFramesradio();
					if (width>1000&&frameRate == 0) {
						frameRate = 12;
					}else if (width<1000&&frameRate == 0) {
						frameRate = 15;
					}
					frameDuration = timeBase / frameRate;
					// Timestamps times 1000 feed only the log line and lastVideoTimestamp; the
					// encoder receives the fixed frameDuration, not the frame's time.
					videoTimeMs = frame.getTimeStamp()*1000;

					if (firstVideoTime == 0) {
						firstVideoTime = frame.getTimeStamp()*1000;
					}
					
					 DebugLog.logError("", "beginPosition gap:"+(videoTimeMs -lastVideoTimestamp )+"   mStreamFrameRate："+frameRate+"    writeVideoLocalTimeMs:"+videoLocalTimeMs+"   writeAudioLocalTimeMs："+
					 audioLocalTimeMs+"   lastVideoTimestamp:"+lastVideoTimestamp+"   mStreamFrameRate:"+frameRate+"  timeStamp:"+frame.getTimeStamp());
					 Mp4v2Helper.mp4VEncode(frame.frmData, frame.frmData.length, frame.getFlags(), frameDuration, isH265);

					lastVideoTimestamp = frame.getTimeStamp()*1000;
					if (frame != null)
						frame.frmData = null;
				}
			}
		}
	}
	private  int  timeBase = 1000;
	private  int audioDuration = 64;
	/**
	 * Initialised from the default frame rate of 15, giving 66, and recomputed in start and for
	 * every written video frame.
	 */
	private  int frameDuration = timeBase / frameRate;
	private int isH265 = 0 ;

	private class VideoWriteThread extends Thread {
		@Override
		public void run() {
			// Polls every 2 ms while the queue is empty and pauses 5 ms after each frame.
			while (isRecording()) {
				AVFrame frame = videoQueue.pop();
				if (frame == null) {
					SystemClock.sleep(2);
					continue;
				}
				// Rechecked so a frame popped as stop begins is not written.
				if (isRecording()) {
					writeVideoFrame(frame);
				}
				SystemClock.sleep(5);
			}
			
			DebugLog.logDebug("", "   WriteVideoThread   Out:");
		}
	}
	
	private class AudioWriteThread extends Thread {

		@Override
		public void run() {
			FdkAACCodec.initMyEncoder();
			short lastSample = 0;
			int pcmSize = 0;
			byte[] aacPcmData = new byte[10240];
			byte[] pcmChunk = new byte[2048];
			while (isRecording()) {
				// Frames are popped only after the video writer has seen a keyframe, so queued
				// audio stays in order behind it.
				if (started) {
					AVFrame frame = audioQueue.pop();
					if (frame == null) {
						SystemClock.sleep(5);
						continue;
					}
					if (frame.getTimeStamp()>1555612822&&firstAudioTime == 0) {
						firstAudioTime = frame.getTimeStamp();
						DebugLog.logDebug("writeFirstAudioTime:"+firstAudioTime+"  writeFirstVideoTime:"+firstVideoTime);
					}
					int out = 0;
					short[] samples = new short[160];
					for (int i = 0; i < samples.length; i++) {
						// Reads exactly 160 little-endian 16-bit samples, so each audio frame must
						// hold at least 320 bytes.
						samples[i] = (short) (((short) frame.frmData[2 * i]) & 0xff | ((short) frame.frmData[2 * i + 1]) << 8);
					}
					// Double the sample count by inserting the midpoint between neighbouring samples
					short[] doubled = new short[320];
					// The first inserted sample lies between lastSample, carried over from the previous
					// frame, and this frame's first sample.
					doubled[0] = (short) (lastSample + (short) ((samples[0] - lastSample) / 2));
					doubled[1] = samples[0];
					out += 2;
					int i = 1;
					while (i < samples.length) {
						int diff;
						diff = samples[i] - samples[i - 1];
						// Division truncates toward zero: samples 10 and 15 give diff 5, step 2
						// and an inserted sample of 12.
						short step = (short) (diff / 2);
						doubled[out] = (short) (samples[i - 1] + step);
						out++;
						doubled[out] = samples[i];
						out++;
						i++;
					}

					lastSample = samples[i - 1];
					byte[] doubledBytes = new byte[640];
					for (int j = 0; j < doubled.length; j++) {
						// Written back as little-endian bytes, so 320 samples give 640 bytes.
						doubledBytes[2 * j] = (byte) ((doubled[j] & 0xff));
						doubledBytes[2 * j + 1] = (byte) ((doubled[j] & 0xff00) >>> 8);
					}

					System.arraycopy(doubledBytes, 0, aacPcmData, pcmSize, 640); // 将移位后的PCM数据合并
					pcmSize += 640;
					
					//编码判定 
					if (pcmSize>2048) {
						byte[] buffered = new byte[pcmSize];
						System.arraycopy(aacPcmData, 0, buffered, 0, buffered.length);
						System.arraycopy(buffered, 0, pcmChunk, 0, 2048); // copy
						// Zeroing and then copying back moves the leftover bytes to the front of
						// aacPcmData for the next frame to extend.
						Arrays.fill(aacPcmData, (byte) 0);
						pcmSize -= 2048;
						if (aacPcmData != null)
							System.arraycopy(buffered, 2048, aacPcmData, 0, pcmSize);
						
						byte[] aacFrame = new byte[1024];
						// 返回size
						int size = FdkAACCodec.encodeMyFrame(aacFrame, aacFrame.length, pcmChunk, 2048);
						// A size of 0 or less writes nothing to the MP4.
						if (size > 0) {
							Mp4v2Helper.mp4AEncode(aacFrame, size, audioDuration);
						}
					}

					frame.frmData = null;
					SystemClock.sleep(5);
				} else {
					// waits for the first keyframe without spinning
					SystemClock.sleep(5);
				}
			}
			
			DebugLog.logError("", "   WriteAudioThread   Out:");
		}

		

	}

	

}
