/*
 * Checks how FrameBuffer rebuilds frames from read chunks of any size. Bytes before the 0x6A start
 * are skipped, and a frame comes out only once all of its length bytes have arrived. A frame with
 * a bad check byte, a length byte of 0 or a length byte of 200 makes extractFrame return null
 * once, and the next call returns the good frame behind it.
 */
package com.clj.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferTest {

    /** A frame as the sender builds it: 0x6A, length, command at 3, NOT of the XOR last. */
    private static byte[] frame(int command, int length) {
        // Byte 2 stays 0. With a NOT of the XOR as the last byte, the XOR over a whole good frame
        // is 0xFF.
        byte[] frame = new byte[length];
        frame[0] = 0x6A;
        frame[1] = (byte) length;
        frame[3] = (byte) command;
        byte check = 0;
        for (int i = 0; i < length - 1; i++) {
            check ^= frame[i];
        }
        frame[length - 1] = (byte) ~check;
        return frame;
    }

    @Test
    public void aFrameSplitAcrossReadsIsCutOutWhole() {
        byte[] frame = frame(0x22, 10);
        FrameBuffer buffer = new FrameBuffer();
        // Two junk bytes come before the start byte, and the frame itself arrives in two pieces.
        buffer.append(new byte[] {1, 2});
        buffer.append(Arrays.copyOf(frame, 4));
        // Only 4 of the 10 declared bytes are in yet, so nothing can be cut out.
        assertNull(buffer.extractFrame());
        buffer.append(Arrays.copyOfRange(frame, 4, 10));
        assertArrayEquals(frame, buffer.extractFrame());
        // The junk and the frame are both consumed, leaving the buffer empty.
        assertEquals(0, buffer.getSize());
    }

    @Test
    public void badFramesAreRefusedAndTheBufferGrows() {
        FrameBuffer buffer = new FrameBuffer();
        byte[] broken = frame(0x22, 10);
        // Flipping one bit of a data byte breaks the check byte alone; the length stays valid.
        broken[5] ^= 1;
        buffer.append(broken);
        buffer.append(frame(0x23, 8));
        assertNull(buffer.extractFrame());
        assertArrayEquals(frame(0x23, 8), buffer.extractFrame());
        buffer.append(new byte[] {0x6A, 0});
        buffer.append(frame(0x24, 8));
        assertNull(buffer.extractFrame());
        assertArrayEquals(frame(0x24, 8), buffer.extractFrame());
        buffer.append(new byte[] {0x6A, (byte) 200, 0});
        buffer.append(frame(0x25, 8));
        assertNull(buffer.extractFrame());
        assertArrayEquals(frame(0x25, 8), buffer.extractFrame());
        // 3000 zero bytes contain no start byte and are all kept, so getSize reports 3000.
        buffer.append(new byte[3000]);
        assertEquals(3000, buffer.getSize());
        // For one byte, the XOR of the earlier bytes is 0, so only 0xFF passes; an empty array has
        // no check byte and fails.
        assertTrue(FrameBuffer.verifyChecksum(new byte[] {(byte) 0xFF}));
        assertFalse(FrameBuffer.verifyChecksum(new byte[0]));
    }
}
