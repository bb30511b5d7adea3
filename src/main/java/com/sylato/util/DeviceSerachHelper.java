/*
 * Finds devices on the local network over UDP. StartListen binds a datagram socket on a background
 * thread (falling back to port 24224 if the bind fails) and posts each reply whose header is
 * 0x1234 and whose type byte is 0xBB to mHandler as a LanSearchResult with what
 * HANDLER_MESSAGE_RECEIVE_MSG; socket errors post HANDLER_MESSAGE_BIND_ERROR. StartSearch sends a
 * four-byte probe from a fresh socket on its own thread. The threads share datagramSocket,
 * IsThreadDisable, ipString and mHandler, and StopListen ends listening by setting the flag and
 * closing the socket.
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

public class DeviceSerachHelper {
	public static final int HANDLER_MESSAGE_RECEIVE_MSG = 17;
	public static final int HANDLER_MESSAGE_BIND_ERROR = 18;
	public String ipString;
	public int port;
	/**
	 * Stop flag shared between StopListen and the receive thread; volatile so the loop sees the
	 * change.
	 */
	public volatile Boolean IsThreadDisable = false;
	public Handler mHandler;
	DatagramSocket datagramSocket = null;
	InetAddress mInetAddress;
	public DeviceSerachHelper(int port)  {
		this.port = port;
	}

	/**
	 * The handler is set before the threads start, since replies are dropped while mHandler is
	 * null.
	 */
	public void setCallBackAndStartListenSearch(Handler handler) {
		mHandler = handler;
		StartListen();
		StartSearch();
	}
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	/**
	 * Rebinds only when no socket is held, then always sends a new probe.
	 */
	public void Research() {
		if(null==datagramSocket){
		    StopListen();
		    StartListen();
		}
		StartSearch();
	}
	public void StartListen() {
		// Reset here, not in the thread, so a StopListen that comes before the bind still stops it.
		IsThreadDisable = false;
		new Thread(new Runnable() {
			public void run() {
				// this thread's socket: the field may already hold a later StartListen's
				DatagramSocket own = null;
				try {
					int len = 1024;
					final byte[] recvbuf = new byte[len];
					try {
						own = datagramSocket = new DatagramSocket(null);
						datagramSocket.setReuseAddress(true);
						datagramSocket.bind(new InetSocketAddress(
								port));
					} catch (Exception e) {
						// fall back to a fixed port; a SocketException here is reported as a bind error
						try {
							// The socket that failed to bind is closed. The fallback socket binds
							// port + 4, which is 24224, while port itself is left at 24220.
							if (own != null) {
								own.close();
							}
							port = 24220;
							own = datagramSocket = new DatagramSocket(port + 4);
						} catch (RuntimeException e1) {
							e1.printStackTrace();
							IsThreadDisable = true;
							return;
						}
					}
					try {
						datagramSocket.setBroadcast(true);
						DatagramPacket datagramPacket = new DatagramPacket(
								recvbuf, recvbuf.length);
						// receive blocks, so once StopListen closes the socket the loop ends by
						// receive throwing a SocketException, which is rethrown and reaches the
						// outer handler that posts HANDLER_MESSAGE_BIND_ERROR.
						while (IsThreadDisable == false) {
							if (datagramSocket != null && datagramSocket.isClosed()) {
								IsThreadDisable = true;
							}else{
								datagramSocket.receive(datagramPacket);
								// getData returns the whole reused 1024-byte buffer, so bytes past
								// getLength may be left from an earlier packet; only the first
								// three are checked here.
								byte[] b = datagramPacket.getData();
								DebugLog.logDebug(b.length+"    datagramPacket.getLength: "+ datagramPacket.getLength());
								InetAddress inetAddress = datagramPacket.getAddress();
								// Overwritten with every packet's sender, whether or not the
								// packet matches.
								ipString = inetAddress.getHostAddress();
								short header = Packet.byteArrayToShort_Little(b, 0);
								if (header == 0x1234&&mHandler != null) {
									// Masking gives the type byte as 0 to 255 so it compares with
									// 0xBB instead of as a negative byte.
									int type = b[2] & 0xFF;
									if (type == 0x00BB) {
										Message msg = new Message();
										msg.what = HANDLER_MESSAGE_RECEIVE_MSG;
										msg.obj = new LanSearchResult(datagramPacket);
										mHandler.sendMessage(msg);
									}
								}
							}
						}
					} catch (SocketException e) {
						throw e;
					} catch (Exception e) {
						e.printStackTrace();
						IsThreadDisable = true;
					}
				} catch (SocketException e) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
					}
				}finally{
					// Only this thread's socket is closed, and the field is cleared only if it
					// still points to it, so a newer StartListen's socket is kept.
					if (own != null) {
						own.close();
					}
					if (datagramSocket == own) {
						datagramSocket = null;
					}
				}
			}
		}).start();
	}
	/**
	 * Closing the socket unblocks a pending receive, which the flag alone would not.
	 */
	public void StopListen() {
			IsThreadDisable = true;
			if (datagramSocket != null) {
				datagramSocket.close();
				datagramSocket = null;
			}
	}
	public void StartSearch() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String ipAddress;
					// each search has its own socket, so overlapping searches do not share one
					MulticastSocket ms = null;
					try {
						ms = new MulticastSocket();
						WifiManager wifiManager=(WifiManager)UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						if(!wifiManager.isWifiEnabled()){
							 wifiManager.setWifiEnabled(true);
						}
						NetworkAddressHelper wifiAdmin = new NetworkAddressHelper(UbiaApplication.getInstance().getApplicationContext());
						ipAddress = wifiAdmin.getIpAddress();
					} catch (Exception e) {
						e.printStackTrace();
						ipAddress = "255.255.255.255";
					}
					byte[] searchBytes = sUdpMesgType.SearchData();
					InetAddress address = InetAddress.getByName(ipAddress);
					System.out.println(address.isMulticastAddress());
					DatagramPacket datagramPacket = new DatagramPacket(
							searchBytes, searchBytes.length, address, 24218);
					DebugLog.logVerbose("test","发送广播数据..............ipAddress："+ipAddress);
					// Sent three times 500 ms apart, since UDP may drop any single packet.
					ms.send(datagramPacket);
					Thread.sleep(500);
					ms.send(datagramPacket);
					Thread.sleep(500);
					ms.send(datagramPacket);
					ms.close();
					ms = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();;
	}
		public static class sUdpMesgType {
			static int TYPE_APP_SEARCH_DEVICE = 0x003a;
			int TYPE_APP_SEARCH_DEVICE_OK = 0x00BB;
			byte start_byte;
			byte type;
			short data_len;
			/**
			 * Four bytes: the two header bytes from Packet.shortToByteArray_Little(0x1234), the
			 * 0x3a type at index 2, and a last byte left at 0; the listener checks the same header
			 * value and index on replies.
			 */
			public static byte[] SearchData() {
				byte[] retbytes = new byte[4];
				byte b = (byte) TYPE_APP_SEARCH_DEVICE;
				System.arraycopy(Packet.shortToByteArray_Little((short) 0x1234), 0, retbytes, 0, 2);
				retbytes[2] = b;
				return retbytes;

			}
		}
}
