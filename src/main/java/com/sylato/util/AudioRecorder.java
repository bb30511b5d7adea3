/*
 * Turns PCM frames handed in by callers into encoded frames passed to a RecordCallback, on a
 * worker thread that startRecord creates with a fresh AudioQueue and stopRecord ends. The record
 * mode decides everything the loop does: in mode 144, pushPcmData queues 320-byte frames, and the
 * loop encodes each one with AmrEncoder into a 32-byte frame and sends them in batches of ten. In
 * mode 145 the loop only gathers incoming bytes into 2048-byte blocks. The loop reads the mode
 * when it starts to decide whether to open the encoder, and releaseRecord reads it again to decide
 * whether to close it, so changing the mode while recording leaves the two unmatched.
 */
package com.sylato.util;

import com.sylato.bean.Device;
import io.kvh.media.amr.AmrEncoder;

import java.util.Arrays;

public class AudioRecorder {

    private RecordCallback callback = null;

    private Thread recordThread = null;
    private boolean recording = false;

    /**
     * Any value but 145 runs the ten-iteration batch loop, and within that loop only 144 takes
     * packets from the queue; 0 stays if setRecordMode is never called.
     */
    private int recordMode = 0;

    private boolean accumulating = false;

    AudioQueue audioQueue = null;

    public AudioRecorder(RecordCallback cb) {
        this.callback = cb;
    }

    public void setRecordMode(Device d, int mode) {
        // A non-null device with bV set turns mode 0 into 144; every other mode is kept as given,
        // with or without a device.
        if (d != null && d.bV && mode == 0) {
            recordMode = 144;
        } else {
            recordMode = mode;
        }
    }

    public void startRecord() {
        synchronized (this) {
            DebugLog.logDebug("tag", "startRecord");
            if (!recording) {
                recording = true;
                recordThread = new Thread(new RecordLoop());
                // The queue is made before start, so the loop sees it from its first step, and
                // each session gets an empty queue of its own.
                audioQueue = new AudioQueue();
                recordThread.start();
            } else {
                DebugLog.logDebug("tag", "is startRecord");
            }
        }
    }

    public void stopRecord() {
        synchronized (this) {
            if (recording) {
                recording = false;
                // Waits at most one second for the loop before closing the encoder. If the wait is
                // interrupted, releaseRecord is skipped, but the queue is still cleared and
                // dropped, so pushPcmData ignores packets until the next startRecord.
                try {
                    recordThread.join(1000);
                    releaseRecord();
                    DebugLog.logDebug("tag", "stopRecord()");
                } catch (Exception e) {
                }
                audioQueue.clear();
                audioQueue = null;
                recordThread = null;
            }
        }
    }

    public void releaseRecord() {
        DebugLog.logDebug("tag", "releaseRecord");
        accumulating = false;
        // Closes AmrEncoder only in mode 144, the one mode where initEncoder opened it.
        if (recordMode == 144) {
            AmrEncoder.exit();
        }
    }

    public boolean initEncoder() {
        if (143 == recordMode) {
            accumulating = true;
        } else if (144 == recordMode) {
            AmrEncoder.init(0);
        } else if (145 == recordMode) {
        }
        return true;
    }

    /**
     * Packets arriving while not recording are dropped, and so are those of a mode whose loop
     * takes none from the queue (only 144 and 145 do). The array is queued by reference, so the
     * caller must not refill it before the loop has taken it.
     */
    public void pushPcmData(byte[] data, int size) {
        if (audioQueue != null && recording && (recordMode == 144 || recordMode == 145)) {
            AudioHeader header = new AudioHeader();
            AudioPacket packet = new AudioPacket();
            // The loop reads packet.data.length and the first 320 bytes, not header.size. So in
            // mode 144 the array must hold at least 160 little-endian samples; a shorter one
            // throws and ends the loop.
            header.size = size;
            header.marker = 16711935;

            packet.header = header;
            packet.data = data;

            audioQueue.push(packet);
        }
    }

    public void clearAudioQueue() {
        if (audioQueue != null) {
            audioQueue.clear();
        }
    }

    class RecordLoop implements Runnable {

        @Override
        public void run() {
            try {
                // pcmData holds one 160-sample frame, encodedData holds one encoded frame, and
                // encodedDataV2 holds a batch of ten 32-byte frames, 320 bytes in all.
                short pcmData[] = new short[160];
                byte encodedData[] = new byte[320];
                byte encodedDataV2[] = new byte[320];
                long timeStamp[] = new long[1];

                Arrays.fill(encodedData, (byte) 0);
                Arrays.fill(encodedDataV2, (byte) 0);
                Arrays.fill(pcmData, (short) 0);

                // Used in mode 145 only: mTempPcmBuf gathers incoming bytes, and mPcmBuf receives
                // each full 2048-byte block.
                byte[] mTempPcmBuf = new byte[1024 * 10];// trans pcm buffer
                byte[] mPcmBuf = new byte[2048];         // pcm buffer
                int frameLength = 0;
                int count = 0;
                Arrays.fill(mPcmBuf, (byte) 0);
                // Volume in dB reported with each batch; 40 is sent until the first measurement
                // replaces it.
                int mVolume = 40;

                initEncoder();
                int mTempPcmLength = 0;

                while (recording) {
                    if (145 != recordMode) {
                        int i = 0;
                        // Ten frames make a batch. An empty queue does not advance i, so a batch
                        // holds ten taken frames unless recording stops.
                        while (i < 10) {
                            long start = System.currentTimeMillis();

                            // True only in mode 144.
                            if (143 != recordMode && 144 == recordMode) {
                                AudioPacket packet = audioQueue.take();
                                if (packet == null) {
                                    Thread.sleep(5);
                                    if (!recording) {
                                        // Leaving early still reaches the send below, which then
                                        // carries the slots filled so far in this batch together
                                        // with whatever the other slots held from before.
                                        break;
                                    }
                                    continue;
                                }
                                // frameLength is set only here, so in any other mode it stays 0
                                // and the callback branch below is skipped.
                                frameLength = packet.data.length;
                                // little-endian 16-bit samples
                                for (int k = 0; k < pcmData.length; k++) {
                                    pcmData[k] = (short) ((((short) packet.data[k * 2]) & 0xff) | (((short) packet.data[k * 2 + 1]) << 8));
                                }
                                packet.data = null;
                            }

                            if (callback != null && frameLength > 0) {
                                if (143 == recordMode) {
                                    callback.onEncodedFrame(encodedData, (int) timeStamp[0], 143, 0, 0);
                                } else if (144 == recordMode) {
                                    // Measures every tenth frame as the mean square of the 160
                                    // samples, then 10 times its log10. Samples all at 100 give
                                    // 10000, which is 40 dB. An all-zero frame gives negative
                                    // infinity, which the int cast turns into Integer.MIN_VALUE.
                                    if ((count++ % 10) == 0) {
                                        double db = 0;
                                        int ratio = pcmData.length;
                                        double sum = 0;
                                        for (short anPcmData : pcmData) {
                                            sum += ((double) anPcmData) * anPcmData;
                                        }
                                        double amplitude = sum / ratio;
                                        db = 10 * Math.log10(amplitude);
                                        mVolume = (int) db;
                                        DebugLog.logDebug("  AmrEncoder    mVolume:" + mVolume);
                                    }
                                    AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcmData, encodedData);
                                    // Frame i of the batch goes to bytes i*32 through i*32+31;
                                    // frame 3, for example, fills bytes 96 to 127.
                                    System.arraycopy(encodedData, 0, encodedDataV2, (i * 32) + 0, 32);
                                }
                            }
                            i++;
                            // Sleeps as long as this iteration took to run.
                            Thread.sleep(System.currentTimeMillis() - start);
                        }

                        if (143 == recordMode) {
                        } else if (144 == recordMode) {
                            // Sends the 320-byte batch with mVolume in the parity argument and
                            // stream index 0.
                            callback.onEncodedFrame(encodedDataV2, 320, 144, mVolume, 0);
                        } else if (145 == recordMode) {
                        }
                        Thread.sleep(5);
                        continue;
                    }

                    // Only mode 145 reaches this point.
                    AudioPacket packet = audioQueue.take();
                    if (packet == null) {
                        Thread.sleep(5);
                        if (!recording) {
                            return;
                        }
                    } else {
                        System.arraycopy(packet.data, 0, mTempPcmBuf, mTempPcmLength, packet.data.length);
                        mTempPcmLength += packet.data.length;

                        // The test is strictly greater than 2048, so at exactly 2048 the bytes
                        // wait for the next packet. For example, four 640-byte packets give 2560:
                        // 2048 go to mPcmBuf and 512 move to the front. Before each append at most
                        // 2048 bytes are held, so a packet of up to 8192 bytes fits the 10240-byte
                        // buffer, and a larger one throws and ends the loop.
                        if (mTempPcmLength > 2048) {
                            byte[] copy = new byte[mTempPcmLength];
                            // extract 2048
                            System.arraycopy(mTempPcmBuf, 0, copy, 0, mTempPcmLength);
                            System.arraycopy(copy, 0, mPcmBuf, 0, 2048);
                            // copy is needed because the buffer is zeroed here before the
                            // remainder is moved back to its start.
                            Arrays.fill(mTempPcmBuf, (byte) 0);
                            mTempPcmLength = mTempPcmLength - 2048;
                            if (mTempPcmBuf != null) {
                                System.arraycopy(copy, 2048, mTempPcmBuf, 0, mTempPcmLength);
                            }
                            packet.data = null;
                            continue;
                        }
                        // mTempPcmBuf needs more data
                        packet.data = null;
                    }
                }
            } catch (Exception e1) {
                // Any exception, including an interrupted sleep, ends the thread while recording
                // stays true, so startRecord does nothing until stopRecord has run.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Called on the record thread.
     */
    public interface RecordCallback {
        void onEncodedFrame(byte[] data, int length, int encodeType, int parity, int streamIndex);
    }

}
