/*
 * Decodes compressed video through a native Decoder into YUV bytes and delivers them to a frame
 * queue drained by a render thread, to a Monitor view, or as an ARGB Bitmap. Every decode call
 * first runs compareAndSetType so the decoder matches the requested type and a draw thread is
 * running. It then stages the input in a decoder-allocated direct buffer and feeds it in. When a
 * frame is ready, it reallocates the output buffers on a resolution change and copies the decoded
 * bytes out. The staging, output and YUV copy buffers belong to the current decoder and are freed
 * through it by destroyDecoder before that decoder is destroyed. While recording with record type
 * 1, each YUV frame is also passed to the decoder's writeVideoData.
 */
package com.sylato.vr;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.danale.video.jni.Decoder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.VideoInfo;
import com.sylato.UbiaApplication;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.vonchenchen.android_video_demos.codec.CodecWrapper;
import com.vonchenchen.android_video_demos.codec.YUVCallback;
import com.yilian.listener.CallbackTimeSecListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implements YUVCallback so frames delivered through getVideoDataCallback land in the same queue
 * that decode fills.
 */
public class SurfaceDecoder implements YUVCallback {
    private static final String TAG = "GetAlarmThumbTask";
    protected boolean bitmapObtained;
    /**
     * Carries decoded frames from decode and getVideoDataCallback to ThreadDraw; it is created
     * only by the two prepare methods, and both producers call addLast on it.
     */
    private AVFrameQueue VideoFrameQueue;
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    /**
     * Returned when this input yielded no usable frame.
     */
    public static final int GOON = 2;

    private ByteBuffer mPreDecodeByteBuffer = null;
    private ByteBuffer mDecodedByteBuffer = null;
    GLView glSurfaceView;
    private Decoder decoder;
    /**
     * Set by clearData; while true, decode drops each decoded frame with result 5 until
     * clearingCount passes 15.
     */
    private boolean clearing = false;

    private int clearingCount = 0;

    /**
     * Receives YUV bytes directly from the Monitor overload of decode, bypassing the frame queue.
     */
    private Monitor gYuv2RgbView;

    /**
     * Heap-backed, unlike the decoder buffers, so array() can hand its contents to writeVideoData.
     */
    private ByteBuffer mYuvTransBuffer;
    private boolean mIsRecording = false;

    public void setmCallbackTimeSecListener(CallbackTimeSecListener mCallbackTimeSecListener) {
        this.mCallbackTimeSecListener = mCallbackTimeSecListener;
    }

    private CallbackTimeSecListener mCallbackTimeSecListener;
    /**
     * Volatile because decode callers and the draw thread both read and clear it.
     */
    private volatile boolean mIsRunningThread = false;
    /**
     * The current draw thread; SoftDecoderPrePare and compareAndSetType start a new one only while
     * this is null.
     */
    volatile ThreadDraw drawglview = null;

    // Takes decoded frames from the queue and renders them, stopping after a long idle period
    private class ThreadDraw extends Thread {
        /**
         * Idle counter: each empty poll sleeps 20 ms and adds one. Drawing a frame or calling
         * clearData resets it to zero.
         */
        int loop = 0;

        public int getLoop() {
            return loop;
        }

        public void setLoop(int loop) {
            this.loop = loop;
        }

        @Override
        public synchronized void run() {
            boolean firstFrame = false;
            if (DANA) {
                // Ends too once release or a newer thread has taken its place in drawglview.
                while (mIsRunningThread && drawglview == this && !Thread.interrupted()) {
                    try {

                        if (VideoFrameQueue == null || VideoFrameQueue.getCount() <= 0
                                || SurfaceDecoder.this.glSurfaceView == null) {

                            this.loop++;
                            sleep(20);
                            // 501 consecutive empty polls at 20 ms each, about 10 seconds with
                            // nothing to draw, end the thread.
                            if (loop > 500)
                                mIsRunningThread = false;
                        } else {
                            long startTime = System.currentTimeMillis();
                            AVFrame avFrame = VideoFrameQueue.removeHead();

                            if (mCallbackTimeSecListener != null) {
                                mCallbackTimeSecListener
                                        .onTimeSecDecodeFinish(((int) avFrame.getTimeStamp()) - 1);
                            }
                            if (avFrame.frmData[4] == 6) {
                                long time = Packet.byteArrayToInt_Little(avFrame.frmData, 8);
                                LogHelper.d(
                                        "  (int)avFrame.getTimeStamp():"
                                                + DateUtils.getLocalTime_All(
                                                avFrame.getTimeStamp() * 1000L)
                                                + "    deviceTime:" + time);

                            }
                            if (!firstFrame)
                                firstFrame = true;
                            glSurfaceView.getRenderer()
                                    .update(avFrame.getVideoWidth(), avFrame.getVideoHeight(),
                                            avFrame.frmData, 19);
                            avFrame.frmData = null;

                            // Paces drawing to at most one frame per 50 ms: if update took 12 ms
                            // it sleeps 38 ms, and if it took 60 ms, draw is -10 and it still
                            // sleeps 5 ms.
                            long draw = 50 - (System.currentTimeMillis() - startTime);

                            if (draw > 0)
                            SystemClock.sleep(draw);
                            else
                                SystemClock.sleep(5);
                            loop = 0;

                        }
                    } catch (Exception e) {

                    }
                }
                // Clearing drawglview lets compareAndSetType start a fresh thread on the next
                // decode. A replaced thread leaves the flag and drawglview to its successor.
                if (drawglview == this) {
                    mIsRunningThread = false;
                    drawglview = null;
                }
            }
        }

        /**
         * The cleared flag ends the while loop at its next check, and the queue is emptied so no
         * stale frames remain for a later thread.
         */
        public void stopThread() {
            mIsRunningThread = false;
            VideoFrameQueue.removeAll();
        }
    }

    private CodecWrapper mFrameRender;

    /**
     * Offset passed to decodeFrameToDirectBuffer; reset to 0 whenever the output buffer is
     * reallocated.
     */
    private int mBufferOffset = 0;
    private ByteBuffer mYuvCopyBuffer;
    /**
     * Minimum size for the first allocation in the three-argument checkAndAdjustBufferSize, so
     * small frames do not force frequent regrowth.
     */
    private static final int DEFAULT_BUFFER_SIZE = 100000;
    /**
     * -1 until a decoder is made; compareAndSetType compares it with each call's type.
     */
    private int mIntoType = -1;
    private int usingIndex = 0;
    /**
     * Both stay -1 until a frame's size is known; onStartRecord does nothing while either is -1.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * Constant true, so every DANA branch runs.
     */
    public static final boolean DANA = true;

    /**
     * Cache for getSPSAndPPS; once set, later calls return it without reading any file, whatever
     * path they pass.
     */
    public byte[] ppsBuf;

    /**
     * initDecoder only creates a decoder when none exists, and resetting firstLoop makes the next
     * keyframe in decode prime the decoder again. Returns 0, or -1 if setup threw.
     */
    public int SoftDecoderPrePare() {
        int result = 0;
        try {
            initDecoder(1);
            firstLoop = 0;
            if (VideoFrameQueue == null) {
                VideoFrameQueue = new AVFrameQueue();
            }
            if (DANA) {
                if (drawglview == null) {
                    drawglview = new ThreadDraw();
                    mIsRunningThread = true;
                    drawglview.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }




    /**
     * Same setup without starting the draw thread, since decodebmp returns its Bitmap directly and
     * never uses the queue.
     */
    public int SoftDecoderPrePareForBitmap() {
        int result = 0;
        try {
            initDecoder(1);
            if (VideoFrameQueue == null) {
                VideoFrameQueue = new AVFrameQueue();
            }
            firstLoop = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    private static final int MAX_FRAME_SIZE = 4504500;

    // 解析 H.264 文件SPS/PPS -->
    public byte[] getSPSAndPPS(String file) throws IOException {
        if (ppsBuf == null) {
            File mfile = new File(file);
            int pos = 0;
            FileInputStream fis = new FileInputStream(mfile);
            int len = (int) mfile.length();
            byte[] frameData = new byte[len];

            try {
                fis.read(frameData);
            } finally {
                fis.close();
            }

            // 寻找avcC
            byte[] avcc = new byte[4];
            avcc[0] = (byte) 'a';
            avcc[1] = (byte) 'v';
            avcc[2] = (byte) 'c';
            avcc[3] = (byte) 'C';

            // Takes the first match; i + 3 < len keeps the four-byte comparison inside the array.
            for (int i = 0; i + 3 < len; i++) {
                if (frameData[i] == avcc[0] && frameData[i + 1] == avcc[1]
                        && frameData[i + 2] == avcc[2] && frameData[i + 3] == avcc[3]) {
                    pos = i + 4;
                    break;
                }
            }

            // A tag at index 0 would give pos 4, so 0 means no tag was found.
            if (pos == 0) {
                System.out.println("没有找到avcC，请检查文件格式是否正确");
                return null;
            }

            // Skips the six avcC header bytes that come before the first SPS length.
            int last = pos + 6;
            byte[] bytes1 = new byte[2];
            bytes1[0] = frameData[last++];
            bytes1[1] = frameData[last++];
            // Read as a big-endian 16-bit length by bytes2Int.
            int sps_len = bytes2Int(bytes1);

            byte[] spsBytes = new byte[sps_len];

            // skip the SPS data and the PPS count byte
            int last2 = last + sps_len + 1;

            byte[] bytes2 = new byte[2];
            bytes2[0] = frameData[last2++];
            bytes2[1] = frameData[last2++];
            int pps_len = bytes2Int(bytes2);

            // Four extra bytes for the 00 00 00 01 start code written below; for example, a 4-byte
            // PPS gives an 8-byte result.
            byte[] ppsBytes = new byte[pps_len + 4];

            System.arraycopy(frameData, last2, ppsBytes
                    , 4, pps_len);
            ppsBytes[0] = 0;
            ppsBytes[1] = 0;
            ppsBytes[2] = 0;
            ppsBytes[3] = 1;

            ppsBuf = ppsBytes;
        }
        return ppsBuf;
    }

    /**
     * Combines two bytes as an unsigned big-endian value: {0x00, 0x1A} gives 26 and {0x01, 0x02}
     * gives 258.
     */
    private static int bytes2Int(byte[] mbytes) {
        int number = 0;
        number = number | ((mbytes[0] & 0xFF) << 8);
        number = number | (mbytes[1] & 0xFF);
        return number;
    }

    /**
     * Stops and detaches the draw thread before the decoder and its buffers are destroyed;
     * resetting firstLoop makes the next keyframe prime the decoder again.
     */
    public synchronized void release() {
        firstLoop = 0;
        if (DANA) {
            if (drawglview != null) {
                drawglview.stopThread();
                drawglview = null;
            }
            mIsRunningThread = false;
        }
        destroyDecoder();

        System.gc();
    }

    public static void delloc() {
    }

    /**
     * Drops queued frames and opens the drop window in decode; the idle counter is reset so the
     * draw thread does not time out during it.
     */
    public void clearData() {
        if (VideoFrameQueue != null)
            VideoFrameQueue.removeAll();
        clearing = true;
        clearingCount = 0;
        if (drawglview != null)
            drawglview.setLoop(0);
    }

    public Decoder getDecoder() {
        return this.decoder;
    }

    /**
     * Creates a decoder only when none exists and records its type, so a later compareAndSetType
     * with the same type keeps it.
     */
    private void initDecoder(int into_type) {
        if (decoder == null) {
            mIntoType = into_type;
            decoder = new Decoder(UbiaApplication.get(), into_type);
            decoder.setFormat(0);

        }
    }

    /**
     * Replaces the decoder when the type changes or none exists; because destroyDecoder also frees
     * the buffers, decode allocates new ones through the new decoder. It also restarts the draw
     * thread if it ended after an idle timeout or after release.
     */
    public void compareAndSetType(int into_type) {

        if (mIntoType != into_type || decoder == null) {

            mIntoType = into_type;
            // frees the old decoder's buffers through it before destroying it
            destroyDecoder();
            decoder = obtainNewDecode(mIntoType);
        }
        if (DANA) {
            if (drawglview == null) {
                drawglview = new ThreadDraw();
                mIsRunningThread = true;
                drawglview.start();
            }
        }
    }

    /**
     * Returns a new decoder without installing it or freeing the current one; only mIntoType is
     * updated here.
     */
    public Decoder obtainNewDecode(int into_type) {
        mIntoType = into_type;

        Decoder re = new Decoder(UbiaApplication.get(), into_type);
        re.setFormat(0);
        return re;
    }

    /**
     * Destroys only the decoder passed in; this object's decoder and buffers are untouched.
     */
    public void destoryDecode(Decoder mDecoder) {
        if (mDecoder != null)
            mDecoder.destroy();
    }
    /**
     * Buffers are freed through the decoder that allocated them, so this must happen before the
     * decoder is destroyed. The YUV copy buffer is freed too, so the next decoder allocates its own.
     */
    private synchronized void destroyDecoder() {
        if (mPreDecodeByteBuffer != null) {
            decoder.freeDecodeBuffer(mPreDecodeByteBuffer);
            mPreDecodeByteBuffer = null;
        }
        if (mDecodedByteBuffer != null) {
            decoder.freeDecodeBuffer(mDecodedByteBuffer);
            mDecodedByteBuffer = null;
        }
        if (mYuvCopyBuffer != null) {
            decoder.freeDecodeBuffer(mYuvCopyBuffer);
            mYuvCopyBuffer = null;
        }
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }
    }

    // 0成功 -1失败 2 跳过3 重置 4 解码失败5跳过
    private static final int MAX_DECODE_COUNT = 200;
    /**
     * Queues at most one frame per call for ThreadDraw. Results: 0 queued, 3 output buffers
     * reallocated and frame skipped, 4 copy failed, 5 dropped while clearing, -1 size unknown,
     * GOON nothing ready or decode failed.
     */
    public synchronized int decode(int into_type, long timestamp, boolean keyframe, byte[] data,
            GLView sf) {

        int targetWidth = -1;
        int targetHeight = -1;
        long l1 = System.currentTimeMillis();

        {
            // Runs before any buffer use, since a decoder change frees all existing buffers.
            compareAndSetType(into_type);
            glSurfaceView = sf;
            // The buffer is grown only when too small and is otherwise rewound, so put always
            // writes from the start.
            mPreDecodeByteBuffer = checkAndAdjustBufferSize(mPreDecodeByteBuffer, data.length);
            mPreDecodeByteBuffer.put(data);

            if (keyframe) {
                LogHelper.tipOutPut_FrameChange(getClass().getSimpleName(),
                        "Start video decode Thread 开始=  wait into time:"
                                + SystemClock.currentThreadTimeMillis());
                // The counter persists across calls: after a reset, the first keyframe feeds the
                // same data 15 extra times (firstLoop 0 to 14), then ends at 16, so later
                // keyframes add no extra feeds until a prepare or release resets it.
                while(firstLoop++<15){
                    decoder.consumeNalUnitsFromDirectBuffer(mPreDecodeByteBuffer, data.length,
                            System.currentTimeMillis(), keyframe);
                }
            }


            decoder.consumeNalUnitsFromDirectBuffer(mPreDecodeByteBuffer, data.length,
                    System.currentTimeMillis(), keyframe);
            if (decoder.isFrameReady()) {

                int decodeByteSize = decoder.getOutputByteSize();

                targetWidth = decoder.getWidth();
                targetHeight = decoder.getHeight();

                // Gives up only when the width is -1 and either the size or the height is -1 as
                // well.
                if ((decodeByteSize == -1 || targetHeight == -1) && targetWidth == -1) {
                    System.gc();
                    return GOON;
                }

                // Frees the YUV copy buffer so it is reallocated below at the new frame size.
                if ((mWidth != targetWidth || mHeight != targetHeight)
                        && mYuvCopyBuffer != null) {
                    decoder.freeDecodeBuffer(mYuvCopyBuffer);
                    mYuvCopyBuffer = null;
                }
                // On the first frame or a size change, the output buffer is allocated, the decoder
                // is told of the change, and 3 is returned so this frame is not drawn.
                if (mDecodedByteBuffer == null || mWidth != targetWidth
                        || mHeight != targetHeight) {
                    mWidth = targetWidth;
                    mHeight = targetHeight;

                    decodeByteSize = decoder.getOutputByteSize();
                    if (decodeByteSize == -1)
                        return -1;

                    mDecodedByteBuffer = decoder.allocDecodeBuffer(decodeByteSize);
                    mBufferOffset = 0;

                    decoder.changeResolution();
                    System.gc();
                    return 3;
                } else
                {
                    mDecodedByteBuffer.rewind();
                }

                if (mYuvCopyBuffer == null) {
                    // Sized for 4:2:0 YUV at width times height times 3/2: 1280x720 gives
                    // 1,382,400 bytes, while 160x120 gives 28,800, raised to the 100,000 minimum.
                    mYuvCopyBuffer = checkAndAdjustBufferSize(mYuvCopyBuffer,
                            mWidth * mHeight * 3 / 2, false);
                }

                // Writes the decoded frame into the output buffer and a YUV copy into
                // mYuvCopyBuffer; -1 skips to the GOON return at the end.
                long decodeValue = decoder.decodeFrameToDirectBuffer(mDecodedByteBuffer,
                        mBufferOffset, mYuvCopyBuffer, 0);
                if (decodeValue != -1) {

                    mDecodedByteBuffer.position(0);
                    byte[] bytes = decodeValue(mDecodedByteBuffer, keyframe);
                    if (bytes == null) {
                        System.gc();
                        return 4;
                    }



                    if (clearing) {
                        // The post-increment drops frames while clearingCount is 0 through 16, so
                        // 17 frames are discarded before queueing resumes.
                        if (clearingCount++ > 15) {
                            clearingCount = 0;
                            clearing = false;
                            if (drawglview != null) {
                                drawglview.setLoop(0);
                            }
                        }
                        System.gc();
                        return 5;
                    }

                    // The timestamp is narrowed to int here, and ThreadDraw reports it back
                    // through onTimeSecDecodeFinish.
                    AVFrame avFrame = new AVFrame(bytes, bytes.length);
                    avFrame.setVideoWidth(targetWidth);
                    avFrame.setVideoHeight(targetHeight);
                    avFrame.setColorFormat(19);
                    avFrame.setFlags((byte) (keyframe ? 1 : 0));
                    avFrame.setTimeStamp((int) timestamp);
                    avFrame.testTime = System.currentTimeMillis();
                    VideoFrameQueue.addLast(avFrame);

                    if (decodeValue != -1) {
                        // put moves the copy buffer's position to its end, so it is rewound for
                        // the next frame; the transfer buffer is rewound inside
                        // checkAndAdjustBufferSize on each call.
                        if (mIsRecording && mRecordType == 1) {
                            mYuvTransBuffer = checkAndAdjustBufferSize(mYuvTransBuffer,
                                    mYuvCopyBuffer.capacity(), true);
                            mYuvTransBuffer.put(mYuvCopyBuffer);
                            mYuvCopyBuffer.rewind();

                            decoder.writeVideoData(mYuvTransBuffer.array());
                        }

                    }

                    return 0;
                }
            }

            System.gc();
            return GOON;
        }

    }

    /**
     * Only passes the data to mFrameRender when it is set and always returns 0; compareAndSetType
     * still keeps the decoder type and draw thread in step.
     */
    public synchronized int decodeMycode(int into_type, long timestamp, boolean keyframe, byte[] data,
            GLView sf) {

        long l1 = System.currentTimeMillis();


        {
            glSurfaceView = sf;
            compareAndSetType(into_type);
            if (mFrameRender != null)
                mFrameRender.decodeStream(data, data.length);


            return 0;
        }

    }


    /**
     * Hands each frame straight to the Monitor. Unlike the GLView path, it does no keyframe
     * priming or clearing, and after reallocating for a new size it decodes the current frame
     * instead of skipping it.
     */
    public synchronized int decode(int into_type, long timestamp, boolean keyframe, byte[] data,
            Monitor sf) {
        long l1 = System.currentTimeMillis();
        {
            gYuv2RgbView = sf;
            compareAndSetType(into_type);
            mPreDecodeByteBuffer = checkAndAdjustBufferSize(mPreDecodeByteBuffer, data.length);
            mPreDecodeByteBuffer.put(data);
            boolean frameReady = false;
            int checkDecodeCount = 0;
                do {
                    decoder.consumeNalUnitsFromDirectBuffer(mPreDecodeByteBuffer,
                            data.length, System.currentTimeMillis(), keyframe);
                    frameReady = decoder.isFrameReady();
                    // Checked after readiness, so only the first five passes can yield a frame;
                    // the sixth pass returns GOON even if a frame just became ready.
                    if (++checkDecodeCount > 5) {

                        return GOON;
                    }
                } while (!frameReady);

                int targetWidth = -1;
                int targetHeight = -1;
                targetWidth = decoder.getWidth();
                targetHeight = decoder.getHeight();
                int decodeByteSize = decoder.getOutputByteSize();
                if ((decodeByteSize == -1 || targetHeight == -1) && targetWidth == -1) {
                    return GOON;
                }
                if ((mWidth != targetWidth || mHeight != targetHeight)
                        && mYuvCopyBuffer != null) {
                    decoder.freeDecodeBuffer(mYuvCopyBuffer);
                    mYuvCopyBuffer = null;
                }

                if (mDecodedByteBuffer == null || mWidth != targetWidth
                        || mHeight != targetHeight) {
                    mWidth = targetWidth;
                    mHeight = targetHeight;

                    decodeByteSize = decoder.getOutputByteSize();
                    if (decodeByteSize == -1)
                        return -1;

                    mDecodedByteBuffer = decoder.allocDecodeBuffer(decodeByteSize);
                    mBufferOffset = 0;

                    decoder.changeResolution();
                } else {

                    mDecodedByteBuffer.rewind();
                }

                if (mYuvCopyBuffer == null) {
                    mYuvCopyBuffer = checkAndAdjustBufferSize(mYuvCopyBuffer,
                            mWidth * mHeight * 3 / 2, false);
                }

                long decodeValue1 = decoder.decodeFrameToDirectBuffer(mDecodedByteBuffer,
                        mBufferOffset, mYuvCopyBuffer, 0);

                if (decodeValue1 == -1)
                    return GOON;

                mDecodedByteBuffer.position(0);
                byte[] bytes = decodeValue(mDecodedByteBuffer, keyframe);
                if (bytes == null) {

                    System.gc();
                    return GOON;
                }
                gYuv2RgbView.getYuvData(bytes, targetWidth, targetHeight);
                if (decodeValue1 != -1) {
                    if (mIsRecording && mRecordType == 1) {
                        mYuvTransBuffer = checkAndAdjustBufferSize(mYuvTransBuffer,
                                mYuvCopyBuffer.capacity(), true);
                        mYuvTransBuffer.put(mYuvCopyBuffer);
                        mYuvCopyBuffer.rewind();

                        decoder.writeVideoData(mYuvTransBuffer.array());
                    }

                }

                return 0;
            }

    }

    /**
     * Returns an ARGB_8888 Bitmap for one frame, or null when no frame is ready within 15 feeds or
     * decoding fails; the bitmap parameter is not read.
     */
    public synchronized Bitmap decodebmp(int into_type, long timestamp, boolean keyframe,
            byte[] data, Bitmap bitmap) {
        int targetWidth = -1;
        int targetHeight = -1;
        Bitmap re = null;
        long l1 = System.currentTimeMillis();
        {
            compareAndSetType(into_type);
            mPreDecodeByteBuffer = checkAndAdjustBufferSize(mPreDecodeByteBuffer, data.length);
            mPreDecodeByteBuffer.put(data);
            boolean frameReady = false;
            int checkDecodeCount = 0;
            do {
                decoder.consumeNalUnitsFromDirectBuffer(mPreDecodeByteBuffer,
                        data.length, System.currentTimeMillis(), keyframe);
                frameReady = decoder.isFrameReady();
                Log.e("dwj123", "consumeNalUnitsFromDirectBuffer isFrameReady:" + frameReady);
                if (++checkDecodeCount > 15) {
                    return re;
                }
            } while (!frameReady);

            targetWidth = decoder.getWidth();
            targetHeight = decoder.getHeight();
            int decodeByteSize = decoder.getOutputByteSize();
            Log.e("dwj123", "consumeNalUnitsFromDirectBuffer targetWidth:" + targetWidth
                    + "  targetHeight:" + targetHeight);
            if ((decodeByteSize == -1 || targetHeight == -1) && targetWidth == -1) {
                return re;
            }

            if (mDecodedByteBuffer == null || mWidth != targetWidth
                    || mHeight != targetHeight) {
                mWidth = targetWidth;
                mHeight = targetHeight;

                decodeByteSize = decoder.getOutputByteSize();
                if (decodeByteSize == -1)
                    return null;

                mDecodedByteBuffer = decoder.allocDecodeBuffer(decodeByteSize);

                decoder.changeResolution();
            } else {
                mDecodedByteBuffer.rewind();
            }

            if (mYuvCopyBuffer == null) {
                mYuvCopyBuffer = checkAndAdjustBufferSize(mYuvCopyBuffer,
                        mWidth * mHeight * 3 / 2, false);
            }

            // Passes null for the YUV copy, so only the output buffer is filled on this path.
            long decodeValue1 = decoder.decodeFrameToDirectBuffer(mDecodedByteBuffer,
                    0, null, 0);

            Log.e("dwj123", "consumeNalUnitsFromDirectBuffer decodeFrameToDirectBuffer ret:"
                    + decodeValue1);
            if (decodeValue1 == -1)
                return null;
            mDecodedByteBuffer.position(0);

            // One int per pixel for YUV2BmpARGB: 640x360 needs 230,400 entries.
            int[] targetArray = new int[targetWidth * targetHeight];
            byte[] bytes = decodeValue(mDecodedByteBuffer, keyframe);
            if (bytes == null) {
                System.gc();
                return null;
            }
            VRConfig.getInstance().YUV2BmpARGB(targetWidth, targetHeight, 19, bytes, targetArray);
            re = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            re.setPixels(targetArray, 0, mWidth, 0, 0, mWidth, mHeight);

            return re;
        }

    }




    /**
     * useArray chooses a heap buffer, whose array() is accessible, over a decoder-allocated direct
     * buffer. The minimum size applies only to a first allocation; a grown buffer has exactly the
     * requested size, and an adequate one is rewound and reused.
     */
    private ByteBuffer checkAndAdjustBufferSize(ByteBuffer bf, int size, boolean useArray) {
        if (bf == null) {
            if (size < DEFAULT_BUFFER_SIZE)
                size = DEFAULT_BUFFER_SIZE;
            if (useArray)
                bf = ByteBuffer.allocate(size);
            else
                bf = decoder.allocDecodeBuffer(size);
        } else if (bf.capacity() < size) {
            if (useArray) {
                bf = ByteBuffer.allocate(size);
            } else {
                if (decoder != null){
                    decoder.freeDecodeBuffer(bf);
                }
                bf = decoder.allocDecodeBuffer(size);
            }
        } else {

            bf.rewind();
        }
        return bf;
    }

    /**
     * Also updates mWidth and mHeight, so decode's resolution checks see sizes delivered here; the
     * queue must already exist, and these frames carry no timestamp or keyframe flag.
     */
    @Override
    public void getVideoDataCallback(byte[] dst, int colorFormat, int width, int height) {

        mWidth = width;
        mHeight = height;

        AVFrame avFrame = new AVFrame(dst, dst.length);
        avFrame.setVideoWidth(width);
        avFrame.setVideoHeight(height);
        avFrame.setColorFormat(19);
        avFrame.testTime = System.currentTimeMillis();
        VideoFrameQueue.addLast(avFrame);
    }

    /**
     * Copies the bytes from the buffer's position to its limit into a new array; an allocation
     * failure returns null, which decode maps to 4, the Monitor path to GOON and decodebmp to
     * null.
     */
    public byte[] decodeValue(ByteBuffer buffer, boolean keyframe) {
        int len = buffer.limit() - buffer.position();
        byte[] bytes = null;
        try {
            bytes = new byte[len];
        } catch (java.lang.OutOfMemoryError e) {

            Log.d("", "decodeValue OutOfMemoryError，异常！！len:" + len + " OutOfMemoryError");
            return null;
        }
        if (len > bytes.length) {
            Log.d("", "decodeValue 数组越界，异常！！len:" + len + "   bytes1.length:"
                    + bytes.length);
            return null;
        }

        buffer.get(bytes, buffer.position(), len
                + buffer.position());

        return bytes;

    }

    /**
     * Has no minimum size and always allocates through the decoder, so it must run after
     * compareAndSetType has ensured a decoder exists.
     */
    private ByteBuffer checkAndAdjustBufferSize(ByteBuffer bf, int size) {
        if (bf == null) {
            bf = decoder.allocDecodeBuffer(size);
        } else if (bf.capacity() < size) {
            if (decoder != null)
                decoder.freeDecodeBuffer(bf);

            bf = decoder.allocDecodeBuffer(size);
        } else {
            bf.rewind();
        }
        return bf;
    }

    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_RESULT_ID = "EXTRA_RESULT_ID";

    private static final int MAX_TIME_SPEND = 10;
    private static final int MAX_FRAME_LEN = 15;
    /**
     * Keyframe priming counter used by the GLView decode; reset by both prepare methods and
     * release.
     */
    private int firstLoop = 0;

    /**
     * Set from startRecordv; decode writes YUV to the decoder only while this equals 1.
     */
    private int mRecordType = 0;
    /**
     * Requires a decoded frame size first. mIsRecording is set even when the decoder is unusable;
     * mRecordType then stays 0, so no frames are written.
     */
    public void onStartRecord(String filePath, VideoInfo videoInfo) {

        if (!mIsRecording && mWidth != -1 && mHeight != -1)
        {
            if (decoder != null && decoder.canUse()) {
                mRecordType = decoder.startRecordv(filePath, videoInfo.fps, 8000, 1, 16, mWidth,
                        mHeight);
                Log.e("dwj123", "onStartRecord isFrameReady  this.mRecordType :"
                        + mRecordType + " \tthis.mIntoType :"
                        + mIntoType + "  targetWidth:" + mWidth + "  targetHeight: "
                        + mHeight + "  filePath:" + filePath);
            }
            mIsRecording = true;

        }
    }

    /**
     * Drops the transfer buffer so the next recording allocates a fresh one, and resets the record
     * type so decode stops writing.
     */
    public void onStopRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            if (decoder != null && decoder.canUse())
                decoder.stopRecordv();
            if (mYuvTransBuffer != null)
                mYuvTransBuffer = null;
            mRecordType = 0;
        }
    }
}
