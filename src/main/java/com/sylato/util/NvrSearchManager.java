/*
 * Searches the local network over UDP for devices that answer a 24-byte probe. listen() binds the
 * given port, falling back to 24224, on its own thread and posts each packet with 0x68 in byte 0
 * and 0x09 in byte 4 to the handler as a LanSerchNVRResult. sendBroadcast() sends the probe three
 * times, 500 ms apart, to port 34226. stop() ends listening by setting stopped and closing the
 * shared socket.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class NvrSearchManager {

	DatagramSocket socket = null;

	public volatile Boolean stopped = false;

	public Handler handler;

	public int port;

	public NvrSearchManager(int port) {
		this.port = port;
	}

	public void start(Handler h) {
		this.handler = h;
		listen();
		sendBroadcast();
	}

	/**
	 * Rebinds only when no socket is open; otherwise it only repeats the probe.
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
						own = socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
					} catch (Exception e) {
						// 绑定失败时改用备用端口
						if(own != null){
							own.close();
						}
						// The field keeps 24220 afterwards, so later listens try that port first.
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
						socket.receive(datagramPacket); // 发生阻塞

						byte[] data = datagramPacket.getData();
						// Only the first 24 bytes are tested, but the result gets the whole
						// 1024-byte buffer, not just getLength bytes.
						byte[] buff = new byte[24];
						System.arraycopy(data, 0, buff, 0, 24);
						if (buff[0] == ((byte) ((0x68) & 0xFF))
								&& buff[4] == ((byte) ((0x09) & 0xFF))) {
							Message msg = new Message();
							msg.what = DeviceSerachHelper.HANDLER_MESSAGE_RECEIVE_MSG;
							msg.obj = new LanSerchNVRResult(data);

							// handler must be set before a matching packet arrives; if it is null,
							// the exception reaches the generic catch, which sets stopped and ends
							// the thread.
							handler.sendMessage(msg);
						}
					}

				} catch (SocketException e) {
					Log.i("port", "2222eeeeport=" + port+e.getLocalizedMessage());
					if (handler != null) {
						handler.sendEmptyMessage(DeviceSerachHelper.HANDLER_MESSAGE_BIND_ERROR);
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					stopped = true;
					DebugLog.logError("port", "333eeeeport=" + port+e.getLocalizedMessage());
				}finally{
					if(own != null){
						own.close();
					}
					// Clears the field only if no later listen has replaced it.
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

					// Sets a TTL of 60 for the probe datagrams; if socket creation failed above,
					// this throws and nothing is sent.
					multicastSocket.setTimeToLive(60);
					byte[] b = NvrSearchPacketBuilder.buildPacket();
					// 目标主机ip
					InetAddress inetaddr = InetAddress.getByName(ipAddress);
					System.out.println(inetaddr.isMulticastAddress());
					DatagramPacket datagram = new DatagramPacket(b, b.length,
							inetaddr, 34226);
					Log.i("test", "发送广播数据..............");
					multicastSocket.send(datagram);
					Thread.sleep(500);
					multicastSocket.send(datagram);
					Thread.sleep(500);
					multicastSocket.send(datagram);
					multicastSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static class NvrSearchPacketBuilder {
		static int commandCode = 0x3A;

		public static byte[] buildPacket() {
			// Byte 0 is 0x68 and byte 4 is 0x09, matching the reply test above; every other byte
			// is zero.
			byte[] bpacket = new byte[24];

			bpacket[0] = (byte) ((0x68) & 0xFF);
			bpacket[4] = (byte) ((0x09) & 0xFF);

			return bpacket;
		}
	}

}
