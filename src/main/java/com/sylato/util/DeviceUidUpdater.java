/*
 * Replaces a device's UID through a UDP exchange on a background thread and posts the new UID to a
 * Handler. A run binds one socket to local port 24216 and sends a discovery packet to the device.
 * It takes a MAC from the reply and sends it with the old UID to the server in a framed packet
 * checked by isValidResponse. It then writes the returned UID to the device and, on the expected
 * answer, sends a reboot packet, updates CameraClient and DeviceManager and notifies the handler.
 * The worker and stopListening share the socket field and close it under the instance lock.
 */
package com.sylato.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;
import com.sylato.client.CameraClient;
import com.sylato.fragment.DeviceManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 更新设备UID，获得有效回应后新生成的UID信息会传递给handler处理 使用示例：
 * 
 * <pre>
 * DeviceUidUpdater deviceUidUpdater = DeviceUidUpdater.getInstance();
 * deviceUidUpdater.setHandler(handler);
 * deviceUidUpdater.startDiscovery(oldUid, deviceIp);
 * </pre>
 */
public class DeviceUidUpdater {
    public static boolean discoveryRunning = true;
    public static boolean listenRunning = true;

    /**
     * Creates the single instance on the first call with the application context; later calls
     * return that object, so handler and socket are shared by all callers.
     */
    public static synchronized DeviceUidUpdater getInstance() {
        if (instance == null) {
            synchronized (DeviceUidUpdater.class) {
                if (instance == null) {
                    instance = new DeviceUidUpdater(
                            UbiaApplication.getApplicationInstance());
                }
            }
        }
        return instance;
    }

    private Context context;
    static DeviceUidUpdater instance;
    public String lastUid = "";
    public String lastAddress = "";
    /**
     * Set by each run's worker thread and nulled by whichever of the worker or stopListening
     * closes it first.
     */
    private DatagramSocket socket;
    /**
     * The UID server's address, a setting that a run or test points at this machine.
     * Read once per run when the MAC packet is sent, so a change takes effect on the next
     * runUidUpdate.
     */
    public static String serverHost = "203.0.113.10";
    public int retryCount = 0;
    int serverPort = 30052;

    /**
     * Read only after the device confirms the UID write; if it is still null then, the send throws
     * and the worker's outer catch ends the run.
     */
    public Handler handler;

    public DeviceUidUpdater(Context context) {
        this.context = context;
    }

    // 包头20字节：魔数、命令、负载长度、负载校验和，负载从第20字节开始
    byte[] buildPacket(int command, byte[] data, int dataLen) {

        byte[] packetHead = new byte[4];
        byte[] packetType = new byte[4];
        byte[] payloadLen = new byte[4];
        byte[] payloadChecksum = new byte[4];

        // Bytes 16-19 are never written and stay zero; for the 38-byte MAC payload the packet is
        // 58 bytes.
        byte[] packetData = new byte[20 + dataLen];
        packetHead = Packet.intToByteArray_Little(0x23568942);
        packetType = Packet.intToByteArray_Little(command);
        payloadLen = Packet.intToByteArray_Little(dataLen);
        // data may be null only when dataLen is 0, since the checksum loop then runs zero times
        // and gives 0.
        payloadChecksum = Packet.intToByteArray_Little(checksum(data, dataLen));

        System.arraycopy(packetHead, 0, packetData, 0, 4);
        System.arraycopy(packetType, 0, packetData, 4, 4);
        System.arraycopy(payloadLen, 0, packetData, 8, 4);
        System.arraycopy(payloadChecksum, 0, packetData, 12, 4);

        if (data != null && data.length > 0 && dataLen > 0) {
            System.arraycopy(data, 0, packetData, 20, dataLen);
        }

        return packetData;
    }

    private int checksum(byte[] data, int dataLen) {
        int sum = 0;
        for (int index = 0; index < dataLen; index++) {
            // Masking treats bytes as unsigned and the sum is not reduced: bytes 0xFF and 0x01
            // give 255 + 1 = 256. dataLen must not exceed data.length.
            sum += data[index] & 0xFF;
        }

        return sum;
    }

    private byte[] buildMacPacket(String uid, byte[] mac) {

        // UID bytes start at offset 0 in a 32-byte slot and MAC bytes at offset 32 with room for
        // 6; a longer UID or MAC makes arraycopy throw, and unused bytes stay zero.
        byte[] packetData = new byte[38];

        System.arraycopy(uid.getBytes(), 0, packetData, 0, uid.getBytes().length);
        System.arraycopy(mac, 0, packetData, 32, mac.length);

        // Sent as command 1; the server's reply must then carry type 2 to pass isValidResponse.
        return this.buildPacket(1, packetData, packetData.length);
    }

    public void startDiscovery(String oldUid, String deviceIp) {
        discoveryRunning = true;
        listenRunning = true;
        runUidUpdate(oldUid, deviceIp);
    }

    /**
     * Closing the socket makes a receive blocked in the worker thread throw, ending that run
     * through its outer catch. Synchronized with the worker's own close, so neither closes a
     * socket the other has just set to null.
     */
    public synchronized void stopListening() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.logVerbose("test", "停止接收接收数据.....<<<<======..");
    }

    public void runUidUpdate(final String oldUID, final String deviceIp) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The socket is created unbound because the reuse-address option is only
                    // defined when set before bind.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(24216));
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                try {
                    InetAddress group = InetAddress.getByName(deviceIp);

                    byte[] getInfodata = buildDiscoveryPacket();

                    Log.d("监听数据", deviceIp + "   监听数据 getInfodata：" + StringUtils.dumpBytes(getInfodata));
                    DatagramPacket packet = new DatagramPacket(getInfodata,
                            getInfodata.length, group, 24216);
                    socket.send(packet);

                    byte[] buf = new byte[1024];

                    DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
                    // No timeout is set, so the thread waits until any datagram arrives on the
                    // port or stopListening closes the socket; the sender is not checked.
                    socket.receive(receivePacket);

                    byte[] macData = new byte[32];
                    // The MAC text is taken from the 32 bytes at offset 124; the 1024-byte buffer
                    // lets the copy succeed even for a short reply, which then yields zeros past
                    // the received data.
                    System.arraycopy(receivePacket.getData(), 124, macData, 0, 32);
                    String macId = StringUtils.bytesToString(macData);
                    // MAC不足12位时补0
                    for (int i = 0; i < 12; i++) {
                        // E.g. "A1B2C3" gains six "0"s to become "A1B2C3000000"; a string already
                        // 12 or more characters long is left as is.
                        if (macId.length() >= 12) {
                            Log.d("监听数据",
                                    "   监听数据 getInfodata  hexMac：" + macId);
                            break;
                        }
                        macId += "0";
                    }
                    byte[] macdata = StringUtils.hexToBytes(macId);
                    Log.d("监听数据", deviceIp + "   监听数据 getInfodata：" + StringUtils.bytesToString(macData)
                            + "   "
                            + StringUtils.toHexString(macdata, macdata.length));


                    byte[] data = buildMacPacket(oldUID, macdata);
                    Log.d("监听数据", deviceIp + "   获取新UID data：" + StringUtils.dumpBytes(data));

                    InetAddress address = InetAddress.getByName(serverHost);
                    DatagramPacket packetString = new DatagramPacket(data,
                            data.length, address, serverPort);
                    socket.send(packetString);

                    byte[] backBuf = new byte[1024];

                    DatagramPacket datagramPacket = new DatagramPacket(backBuf, backBuf.length);
                    // Waits on the same socket, so whatever datagram arrives next is taken as the
                    // server's reply.
                    socket.receive(datagramPacket);

                    Log.d("监听数据", datagramPacket.getAddress() + " 获取新UID 监听数据返回："
                            + StringUtils.toHexString(datagramPacket.getData(), datagramPacket.getLength()));


                    // isValidResponse is given the whole 1024-byte buffer, so its length bound is
                    // checked against the buffer while getLength guards the received size.
                    if (datagramPacket.getLength() > 20
                            && isValidResponse(datagramPacket.getData(), 2)) {
                        // The UID is the 20 bytes at offset 24, i.e. payload bytes 4-23 after the
                        // 20-byte header; the array's 21st byte stays zero.
                        byte[] nuid = new byte[21];
                        System.arraycopy(datagramPacket.getData(), 24, nuid, 0, 20);
                        String nUID = StringUtils.bytesToString(nuid);

                        Log.d("监听数据", datagramPacket.getAddress() + " 获取新UID 监听数据返回："
                                + StringUtils.toHexString(datagramPacket.getData(), datagramPacket.getLength()) + "  newUID:" + nUID);

                        // A failed send is only printed, and the code below still waits for the
                        // device's answer.
                        try {
                            InetAddress groupp = InetAddress.getByName(deviceIp);
                            byte[] writeUIDdata = buildUidWritePacket(nUID);
                            Log.d("监听数据", "监听数据 writeUIDdata：" + StringUtils.dumpBytes(writeUIDdata));
                            DatagramPacket packeet = new DatagramPacket(writeUIDdata,
                                    writeUIDdata.length, groupp, 24216);
                            socket.send(packeet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 监听UID修改结果
                        byte[] backre = new byte[1024];
                        DatagramPacket rePacket = new DatagramPacket(backre, backre.length);
                        try {
                            socket.receive(rePacket);

                            Log.d("监听数据", "监听数据返回 修改UID：" + StringUtils.dumpBytes(backre));

                            // Byte 1 of the device's reply, read unsigned; only 0x73 continues,
                            // and any other value ends the run without notifying the handler.
                            int type = backre[1] & 0xFF;

                            if (type == 0x73) {

                                // A failed reboot send is only printed; the UID records are still
                                // updated and the handler still notified.
                                try {
                                    InetAddress groupx = InetAddress.getByName(deviceIp);

                                    byte[] rebootB = buildRebootPacket();
                                    Log.d("监听数据",
                                            "监听数据 重启 rebootB：" + StringUtils.dumpBytes(rebootB));

                                    DatagramPacket packeet = new DatagramPacket(rebootB,
                                            rebootB.length, groupx, 24216);
                                    socket.send(packeet);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                CameraClient.getInstance().replaceUid(oldUID, nUID);
                                DeviceManager.getInstance().replaceUid(oldUID, nUID);

                                Bundle bundle = new Bundle();
                                Message msg = new Message();
                                msg.what = 1118495;
                                bundle.putString("UID", nUID);
                                bundle.putString("DevIP", "writeIP");
                                msg.setData(bundle);

                                handler.sendMessage(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("监听数据", datagramPacket.getAddress() + " 无效 监听数据返回："
                                + StringUtils.toHexString(datagramPacket.getData(), datagramPacket.getLength()));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Closes under the same lock as stopListening and skips the close if stopListening
                // already nulled the socket.
                synchronized (DeviceUidUpdater.this) {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                }
            }

        }).start();

    }

    /**
     * Bytes 0-1 are set and the UID is copied from offset 16, leaving room for 24 bytes; the rest
     * stays zero.
     */
    private byte[] buildUidWritePacket(String newUid) {
        byte[] data = new byte[40];

        data[0] = (byte) 168;
        data[1] = (byte) 19;

        byte[] uid = newUid.getBytes();
        System.arraycopy(uid, 0, data, 16, newUid.length());

        return data;
    }

    private byte[] buildRebootPacket() {
        byte[] data = new byte[20];

        data[0] = (byte) 168;
        data[1] = (byte) 17;
        return data;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 判断回复数据正确性
    public boolean isValidResponse(byte[] data, int needType) {
        // Anything shorter than the 20-byte header is rejected before any field is read.
        if (data == null || data.length < 20) {
            return false;
        }
        byte[] packetHead = new byte[4];
        byte[] packetType = new byte[4];
        byte[] payloadLen = new byte[4];
        byte[] payloadChecksum = new byte[4];

        packetType = new byte[4];
        System.arraycopy(data, 4, packetType, 0, 4);
        int type = Packet.byteArrayToInt_Little(packetType, 0);

        payloadLen = new byte[4];
        System.arraycopy(data, 8, payloadLen, 0, 4);
        int len = Packet.byteArrayToInt_Little(payloadLen, 0);
        // Rejects a negative length or one longer than what follows the header, keeping the
        // payload copy in bounds: with a 1024-byte buffer the payload may be at most 1004 bytes.
        if (len < 0 || len > data.length - 20) {
            return false;
        }

        byte[] payloadData = new byte[len];
        System.arraycopy(data, 20, payloadData, 0, len);
        int amount = checksum(payloadData, len);

        payloadChecksum = new byte[4];
        System.arraycopy(data, 12, payloadChecksum, 0, 4);
        int checksum = Packet.byteArrayToInt_Little(payloadChecksum, 0);

        packetHead = new byte[4];
        System.arraycopy(data, 0, packetHead, 0, 4);
        int header = Packet.byteArrayToInt_Little(packetHead, 0);

        // All three must match: the header value, the recomputed payload sum against the stored
        // checksum, and the packet type the caller asks for.
        return header == 0x23568942 && checksum == amount && type == needType;
    }

    public byte[] buildDiscoveryPacket() {
        // A 32-byte packet with fixed values: bytes 0, 1 and 13, a little-endian short 16 at bytes
        // 2-3, and little-endian ints at offsets 8, 16 and 20; every other byte is zero.
        byte[] data = new byte[32];

        data[0] = (byte) 168;
        data[13] = (byte) 99;
        data[1] = 26;
        System.arraycopy(Packet.shortToByteArray_Little((short) 16), 0, data, 2, 2);
        System.arraycopy(Packet.intToByteArray_Little(0x1034), 0, data, 8, 4);
        System.arraycopy(Packet.intToByteArray_Little(0x10001), 0, data, 16, 4);
        System.arraycopy(Packet.intToByteArray_Little(0x10001), 0, data, 20, 4);

        return data;
    }

}
