/*
 * Finds devices on the local network over UDP. listen() starts a thread that binds the given port,
 * falling back to 24224, and posts each packet whose header is 0x1234 and whose third byte is 0xbb
 * to the handler as a LanSearchResult. sendBroadcast() starts another thread that sends a 4-byte
 * probe three times, 500 ms apart, to port 24218. The threads share socket, stopped and port, and
 * stop() ends listening by closing the socket.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class LanSearchManager {

	DatagramSocket socket = null;

	/**
	 * This flag ends the receive loop; listen() resets it before starting its thread, and a closed
	 * socket sets it too.
	 */
	public volatile Boolean stopped = false;

	public Handler handler;

	/**
	 * Overwritten with 24220 when the bind fails, so later listens start from that port.
	 */
	public int port;

	/**
	 * Holds the sender of the last packet received. It is set before the header check, so
	 * non-matching packets update it too.
	 */
	public String remoteAddress;

	public LanSearchManager(int port) {
		this.port = port;
	}

	public void start(Handler h) {
		this.handler = h;
		listen();
		sendBroadcast();
	}

	public void setHandler(Handler h) {
		this.handler = h;
	}

	/**
	 * Rebinds only when no socket is open; with a live listener it just sends the probe again.
	 */
	public void restart() {
		if (socket == null) {
			stop();
			listen();
		}

		sendBroadcast();
	}

	/**
	 * 监听局域网设备
	 */
	public void listen() {
		// Reset here, not in the thread, so a stop() that comes before the bind still stops it.
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				// this thread's socket: the field may already hold a later listen's
				DatagramSocket own = null;
				try {
					try {
						// Creating the socket with a null address lets setReuseAddress take
						// effect, since it must come before bind.
						own = socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
					} catch (Exception e) {
						// 绑定失败时改用备用端口
						if(own != null){
							own.close();
						}
						port = 24220;
						own = socket = new DatagramSocket(port + 4);
					}
					socket.setBroadcast(true);
					DatagramPacket datagramPacket = new DatagramPacket(buf,buf.length); // 构造接收收据包
					while (!stopped) {
						if (socket != null && socket.isClosed()) {
							stopped = true;
							continue;
						}
						// Blocks until a packet arrives. When stop() closes the socket, this
						// throws SocketException, which takes the bind-error branch below.
						socket.receive(datagramPacket); // 发生阻塞

						// getData returns the whole reused 1024-byte buffer, so data.length is
						// always 1024, and longer packets are cut off.
						byte[] data = datagramPacket.getData();
						DebugLog.logDebug(data.length+"    datagramPacket.getLength: "+datagramPacket.getLength());
						InetAddress inetaddr = datagramPacket.getAddress(); // 获取发送端IP

						remoteAddress = inetaddr.getHostAddress();
						short skIOTCHeader = Packet.byteArrayToShort_Little(data, 0);
						byte type = data[2];
						if (skIOTCHeader == 0x1234) {
							if (handler != null) {
								int b = 0xff & type;
								if (b == 0xbb) {

									Message msg = new Message();
									msg.what = DeviceSerachHelper.HANDLER_MESSAGE_RECEIVE_MSG;
									msg.obj = new LanSearchResult(datagramPacket);

									handler.sendMessage(msg);
								}
							}
						}
					}

				} catch (SocketException e) {
					if (handler != null) {
						handler.sendEmptyMessage(DeviceSerachHelper.HANDLER_MESSAGE_BIND_ERROR);
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					stopped = true;
				}finally{
					if(own != null){
						own.close();
					}
					// Clears the field only if no later listen has replaced it, so a newer socket
					// stays reachable from stop().
					if(socket == own){
						socket = null;
					}
				}
			}
		}).start();
	}

	public void stop() {
		stopped = true;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}



	/**
	 * 开线程发送广播
	 */
	public void sendBroadcast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ipAddress = "255.255.255.255";
					// each send has its own socket, so overlapping sends do not share one
					MulticastSocket multicastSocket = null;
					try{
						multicastSocket = new MulticastSocket();
						WifiManager wifiManager = (WifiManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						if(!wifiManager.isWifiEnabled()) {
							wifiManager.setWifiEnabled(true);
						}
						ipAddress = new NetworkAddressHelper(UbiaApplication.getInstance().getApplicationContext()).getIpAddress();
					}catch (Exception e) {
						e.printStackTrace();
					}

					byte[] b = SearchPacketBuilder.buildPacket();
					// 目标主机ip
					InetAddress inetaddr = InetAddress.getByName(ipAddress);
					System.out.println(inetaddr.isMulticastAddress());
					DatagramPacket datagram = new DatagramPacket(b, b.length,
							inetaddr, 24218);
					DebugLog.logVerbose("test", "发送广播数据..............ipAddress："+ipAddress);
					multicastSocket.send(datagram);
					Thread.sleep(500);
					multicastSocket.send(datagram);
					Thread.sleep(500);
					multicastSocket.send(datagram);
					multicastSocket.close();
					multicastSocket = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static class SearchPacketBuilder {
		static int commandCode = 0x3A;

		public static byte[] buildPacket() {
			// Bytes 0-1 hold 0x1234 via Packet.shortToByteArray_Little, byte 2 holds the command
			// code 0x3A, and byte 3 stays zero.
			byte[] bpacket = new byte[4];

			byte[] byteIOTCHeader = Packet
					.shortToByteArray_Little((short) (0x1234));
			System.arraycopy(byteIOTCHeader, 0, bpacket, 0, 2); // 写入包头

			bpacket[2] = (byte) commandCode;

			return bpacket;
		}
	}

}
