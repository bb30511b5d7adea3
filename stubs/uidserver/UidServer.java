/*
 * Stand-in for the UID server that com.sylato.util.DeviceUidUpdater asks for a camera's new UID
 * (the real service can't be had here): a small working replacement over UDP, on the loopback
 * address. A request is a 20-byte head (u32 magic 0x23568942, u32 command 1, u32 payload length,
 * u32 sum of the payload's bytes, 4 bytes zero; little-endian) and a 38-byte payload: the old UID
 * (char[32], NUL-padded) and the camera's MAC (6 bytes). The answer, command 2, carries u32 the
 * issue's serial number and the new UID (char[20]): the old UID's first four characters and the
 * serial in 16 digits. What was issued is kept: the same old UID and MAC get the same new UID
 * again; an old UID already replaced for another MAC, or a MAC of zeros, is refused with the head
 * alone, command 3. A datagram that is not such a request is dropped.
 */
package uidserver;

import com.tutk.IOTC.Packet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UidServer {
    private static final int MAGIC = 0x23568942;
    private final DatagramSocket socket;
    /** By old UID: the MAC it was replaced for and the new UID. */
    private final Map<String, String[]> issued = new HashMap<String, String[]>();
    private int requests;

    /** Starts on the loopback address and this port. */
    public UidServer(int port) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }).start();
    }

    /** Starts the server on this port (30052 for DeviceUidUpdater). */
    public static void main(String[] args) throws Exception {
        new UidServer(Integer.parseInt(args[0]));
    }

    /** The address for DeviceUidUpdater.serverHost. */
    public String host() {
        return socket.getLocalAddress().getHostAddress();
    }

    /** The new UID issued for this old UID, or null. */
    public synchronized String issued(String oldUid) {
        String[] issue = issued.get(oldUid);
        return issue == null ? null : issue[1];
    }

    /** How many requests have been answered, issued or refused. */
    public synchronized int requests() {
        return requests;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        try {
            while (true) {
                DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                socket.receive(request);
                byte[] data = Arrays.copyOf(request.getData(), request.getLength());
                if (data.length < 58 || Packet.byteArrayToInt_Little(data, 0) != MAGIC
                        || Packet.byteArrayToInt_Little(data, 4) != 1 || Packet.byteArrayToInt_Little(data, 8) != 38
                        || Packet.byteArrayToInt_Little(data, 12) != sum(data, 20, 38)) {
                    continue;
                }
                int end = 20;
                while (end < 52 && data[end] != 0) {
                    end++;
                }
                String oldUid = new String(data, 20, end - 20, "US-ASCII");
                byte[] mac = Arrays.copyOfRange(data, 52, 58);
                byte[] answer = answer(oldUid, mac);
                socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            }
        } catch (Exception closed) {
            // stopped
        }
    }

    private synchronized byte[] answer(String oldUid, byte[] mac) throws Exception {
        requests++;
        String macText = Arrays.toString(mac);
        String[] issue = issued.get(oldUid);
        if (Arrays.equals(mac, new byte[6]) || oldUid.length() < 4 || issue != null && !issue[0].equals(macText)) {
            return packet(3, new byte[0]);
        }
        if (issue == null) {
            issue = new String[] {macText, String.format("%s%016d", oldUid.substring(0, 4), issued.size() + 1)};
            issued.put(oldUid, issue);
        }
        byte[] payload = new byte[24];
        int serial = Integer.parseInt(issue[1].substring(4));
        System.arraycopy(Packet.intToByteArray_Little(serial), 0, payload, 0, 4);
        System.arraycopy(issue[1].getBytes("US-ASCII"), 0, payload, 4, 20);
        return packet(2, payload);
    }

    private static byte[] packet(int command, byte[] payload) {
        byte[] data = new byte[20 + payload.length];
        int[] head = {MAGIC, command, payload.length, sum(payload, 0, payload.length)};
        for (int i = 0; i < head.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(head[i]), 0, data, 4 * i, 4);
        }
        System.arraycopy(payload, 0, data, 20, payload.length);
        return data;
    }

    private static int sum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }
}
