/*
 * Stand-in for a camera on the LAN (a device can't be had here): a small working replacement
 * over UDP, for one address of this machine's loopback network. It answers the app's LAN search
 * (u16 0x1234 and 0x3A on port 24218) to the asker's port 24220, as LanSearchResult reads it,
 * and the UID protocol of com.sylato.util.DeviceUidUpdater on port 24216, where each request
 * starts with 0xA8 and its command: 26 asks for the camera's info, answered (0xA8, 26 + 0x60) with
 * its MAC as 12 hex digits at offset 124; 19 writes a new UID (text from offset 16), answered
 * 0x73 when taken and 0x7F when empty; 17 reboots the camera, which then has the UID written.
 */
package lancamera;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class LanCamera {
    private final DatagramSocket uidSocket;
    private final DatagramSocket searchSocket;
    private final String mac;
    private String uid;
    private String written;

    /** A camera at ip (127.0.0.2, say) with this UID and MAC ("a1b2c3d4e5f6", or "" for none). */
    public LanCamera(String ip, String uid, String mac) throws Exception {
        this.uid = uid;
        this.mac = mac;
        uidSocket = bind(new InetSocketAddress(InetAddress.getByName(ip), 24216));
        searchSocket = bind(new InetSocketAddress(24218));
        serve(searchSocket);
        serve(uidSocket);
    }

    /** Starts a camera: its loopback address, UID and MAC, as for the constructor. */
    public static void main(String[] args) throws Exception {
        new LanCamera(args[0], args[1], args[2]);
    }

    /** The UID the camera has now. */
    public synchronized String uid() {
        return uid;
    }

    public void stop() {
        uidSocket.close();
        searchSocket.close();
    }

    private static DatagramSocket bind(SocketAddress address) throws Exception {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(address);
        return socket;
    }

    private void serve(final DatagramSocket socket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                        socket.receive(request);
                        byte[] answer = answer(socket == searchSocket, request.getData(), request.getLength());
                        if (answer != null) {
                            int port = socket == searchSocket ? 24220 : request.getPort();
                            uidSocket.send(new DatagramPacket(answer, answer.length, request.getAddress(), port));
                        }
                    }
                } catch (Exception closed) {
                    // stopped
                }
            }
        }).start();
    }

    private synchronized byte[] answer(boolean search, byte[] data, int length) {
        if (search) {
            if (length < 3 || data[0] != 0x34 || data[1] != 0x12 || data[2] != 0x3A) {
                return null;
            }
            byte[] answer = new byte[37];
            answer[0] = 0x34;
            answer[1] = 0x12;
            answer[2] = (byte) 0xBB;
            System.arraycopy(uid.getBytes(), 0, answer, 4, uid.length());
            answer[36] = 1;
            return answer;
        }
        if (length < 2 || data[0] != (byte) 0xA8) {
            return null;
        }
        switch (data[1]) {
            case 26:
                byte[] info = new byte[156];
                info[0] = (byte) 0xA8;
                info[1] = 26 + 0x60;
                System.arraycopy(mac.getBytes(), 0, info, 124, mac.length());
                return info;
            case 19:
                int end = 16;
                while (end < length && data[end] != 0) {
                    end++;
                }
                written = end > 16 ? new String(data, 16, end - 16) : written;
                return new byte[] {(byte) 0xA8, (byte) (end > 16 ? 0x73 : 0x7F)};
            case 17:
                uid = written == null ? uid : written;
                return null;
            default:
                return null;
        }
    }
}
