package com.sylato.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import io.kvh.media.amr.AmrDecoder;

import java.util.Arrays;

/**
 * Plays packets from a queue shared with its creator through an 8000 Hz mono 16-bit AudioTrack.
 * clearQueue empties that shared queue.
 */
public class AudioPlayer {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean paused = false;

    AudioQueue audioQueue = null;

    private boolean playing = false;             // play audio 
    private Thread playThread = null;            // play audio
    private AudioTrack audioTrack = null;        // audio track 
    private long timestamp = 0;                  // time stamp

    private long decoderHandle;

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public void clearQueue() {

        audioQueue.clear();
    }

    public boolean isPlaying() {
        return playing;
    }

    public AudioPlayer(AudioQueue audioQueue) {
        this.audioQueue = audioQueue;
    }

    //开始播放安卓声音
    public boolean startPlay() {
        synchronized (this) {
            if (!playing) {
                playing = true;
                playThread = new Thread(new PlayLoop());
                playThread.start();
            }
        }
        return true;
    }

    private final int waitTimeout = 2500;        // wait play audio thread timeout

    public void stopPlay() {
        synchronized (this) {
            if (playing && playThread != null) {
                // The loop is told to stop and waited for, at most 2.5 seconds, before the
                // decoder it uses is closed.
                playing = false;
                try {
                    playThread.join(waitTimeout);
                } catch (Exception e) {
                }
                AmrDecoder.exit(decoderHandle);
                playThread = null;
            }
        }
    }

    class PlayLoop implements Runnable {
        @Override
        public void run() {
            // If the track cannot be made, the thread ends but playing stays true. startPlay then
            // does nothing until stopPlay has run.
            // initAudioTrack also opens the decoder, which stopPlay closes.
            if (initAudioTrack()) {
                short[] pcm = new short[160];
                while (playing) {
                    // While paused the queue is not drained, so packets pile up.
                    if (paused) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AudioPacket data = audioQueue.take();
                        if (data == null) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                audioTrack.stop();
                                return;
                            }
                        } else {
                            DebugLog.logDebug("tag", "data.head.sec:" + data.header.sec + "    data.head.sec" + timestamp + "audioCodec:" + data.header.audioCodec + "    data.data.length=" + data.data.length + "   audioBuffer.size=" + audioQueue.size() + "   countframe=" + countframe++);
                            // Codec 143 packets whose length is a multiple of 80 are skipped
                            // without a pause. Codec 144 packets whose length is a multiple of 32
                            // hold 32-byte AMR frames, each decoded to 160 samples for the track,
                            // followed by an 18 ms pause.
                            // Every other packet is dropped after 58 ms. An interrupt in those
                            // sleeps returns without the stop and release below.
                            if (data.data.length % 80 == 0 && data.header.audioCodec == 143) {
                                continue;
                            } else if (data.data.length % 32 == 0 && data.header.audioCodec == 144) {
                                for (int f = 0; f < data.data.length; f += 32) {
                                    AmrDecoder.decode(decoderHandle, Arrays.copyOfRange(data.data, f, f + 32), pcm);
                                    audioTrack.write(pcm, 0, pcm.length);
                                }
                                try {
                                    Thread.sleep(18);
                                } catch (Exception e) {
                                    return;
                                }
                            } else {
                                try {
                                    Thread.sleep(58);
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                    }
                }
                DebugLog.logDebug("tag", "stop/release Audio");
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    /**
     * Counts frames for the debug log only.
     */
    int countframe = 0;

    public boolean initAudioTrack() {
        boolean ret = false;
        decoderHandle = AmrDecoder.init();    //这里是打开解码器
        int streamType = AudioManager.STREAM_MUSIC;
        int sampleRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int mode = AudioTrack.MODE_STREAM;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Either error code from getMinBufferSize skips track creation and returns false. On
        // success play() starts the track before returning true, so writes in the loop go straight
        // to output.
        if (bufferSize != AudioTrack.ERROR_BAD_VALUE && bufferSize != AudioTrack.ERROR) {
            try {
                //创建对象
                audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, mode);
                audioTrack.setStereoVolume(1.0f, 1.0f);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
            ret = true;
            //开始播放
            audioTrack.play();
        }
        return ret;
    }
}
