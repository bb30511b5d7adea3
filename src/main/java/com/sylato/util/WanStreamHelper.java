/*
 * Runs a client link to a device at ipString. A UDP request is sent twice to port 24216, then a
 * TCP connection to port 20554 carries a login packet, heartbeats, queued command packets and the
 * device's replies. startWork launches three workers that share the streams and the flags
 * isListening, isSending, isSendingBeat and login: the UDP sender, ThreadReadData, and a heartbeat
 * loop. ThreadReadData connects, logs in, starts ThreadWriteData and parses replies, while
 * ThreadWriteData holds queued commands until a login reply sets login. Replies with payload go to
 * WANStreamInterface.callBackH264Data, and a lost link ends in stopListen and socketFailed.
 */
package com.sylato.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.push.WANStreamInterface;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;
import com.sylato.bean.DownLoadBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

public class WanStreamHelper {

	/**
	 * Single shared instance handed out by getInstance.
	 */
	private static WanStreamHelper manager = null;
	public String ipString = "192.168.1.36";
	public int ipAddress = 0;

	private final static int eVIDEO_STREAM_REQUEST = 0x00010000;/** 请求视频流 **/
	private final static int eVIDEO_STREAM_RESPONSE = 0x00010001;/** 视频流回应 **/

	private final static int eSLAVE_DEV_LOGIN_CMD_REQUEST = 0x00010004;
	private final static int eSLAVE_DEV_LOGIN_CMD_RESPONSE = 0x00010005;

	private final static int eSLAVE_DEV_REFRESH_HEARTBEAT_REQUEST = 0x00010006;
	private final static int eSLAVE_DEV_REFRESH_HEARTBEAT_RESPONSE = 0x00010007;

	private final static int eAUDIO_STREAM_REQUEST = 0x00010012;/** 请求语音流 **/
	private final static int eAUDIO_STREAM_RESPONSE = 0x00010013;/** 语音流回应 **/

	private Context mContext = null;
	private WANStreamInterface mWANStreamInterface = null;

	/**
	 * FIFO of command packets drained by ThreadWriteData. stopListen sets it to null, and after
	 * that the enqueue methods do nothing until getInstance or setWanStreamHelper creates a new
	 * one.
	 */
	public IOCtrlQueue ioCtrlQueue = null;
	/**
	 * isSending keeps the heartbeat loop alive and isSendingBeat lets it write. isListening keeps
	 * the reader loop running and stops startWork from starting twice. stopListen clears all
	 * three.
	 */
	public boolean isSending = true;
	public boolean isSendingBeat = false;// 发送心跳
	public boolean isListening = false;

	/**
	 * UDP socket that exists only while startReciveStreamServer sends its startup request.
	 */
	private DatagramSocket socket = null;
	/**
	 * TCP link opened by ThreadReadData; its streams are shared by the reader, the writer and the
	 * heartbeat loop.
	 */
	private Socket mSocket = null;

	private OutputStream mOutStream = null;

	private InputStream mInStream = null;
	/**
	 * Counts heads whose start code is 0x5A5A5A5A since the last head with the expected start
	 * code, which resets it.
	 */
	private int errorCount = 0;
	/**
	 * Set by the reader on a login reply; until then ThreadWriteData leaves queued packets in
	 * place.
	 */
	private boolean login = false;
	public WanStreamHelper(Context mContext, String ipString) {
		super();
		this.ipString = ipString;
		this.mContext = mContext;
	}

	public WanStreamHelper(Context mContext, String ip, WANStreamInterface wansi) {
        ipString = ip.contains("0.0.0") || StringUtils.isEmpty(ip) ? "192.168.88.1" : ip;
		this.mContext = mContext;
		if (ioCtrlQueue == null) {
			ioCtrlQueue = new IOCtrlQueue();
		}
		if (mThreadWriteData == null) {
			mThreadWriteData = new ThreadWriteData();
		}
		if (mThreadReadData == null) {
			mThreadReadData = new ThreadReadData();
		}
		ioCtrlQueue.removeAll();
		mWANStreamInterface = wansi;
	}

	private static final int GET_MESSAGE_SUCCESS = 0x457;

	private static final int GET_MESSAGE_ERROR = 0x458;

	/**
	 * Builds the instance on the first call. Later calls rebind the existing one through
	 * setWanStreamHelper, which clears pending commands and recreates a queue that stopListen
	 * dropped.
	 */
	public static synchronized WanStreamHelper getInstance(Context context, String ip, WANStreamInterface wansi) {
		if (manager == null) {
			synchronized (WanStreamHelper.class) {
				manager = new WanStreamHelper(context, ip, wansi);
			}
		} else {
			manager.setWanStreamHelper(context, ip, wansi);
		}
		return manager;
	}

	public void setWanStreamHelper(Context context, String ip, WANStreamInterface wansi) {
		ip = ip.contains("0.0.0") || StringUtils.isEmpty(ip) ? "192.168.88.1" : ip;
		if (ioCtrlQueue == null) {
			ioCtrlQueue = new IOCtrlQueue();
		}
		if (mThreadWriteData == null) {
			mThreadWriteData = new ThreadWriteData();
		}
		if (mThreadReadData == null) {
			mThreadReadData = new ThreadReadData();
		}
		ioCtrlQueue.removeAll();
		ipString = ip;
		mContext = context;
		mWANStreamInterface = wansi;
	}

	/**
	 * Sends a 16-byte datagram to ipString on port 24216, with bytes 0 and 1 set and the rest
	 * zero. It returns without sending if the UDP socket is null or closed, and any failure is
	 * only printed.
	 */
	private void iRequestStartupTcpServer() {
		try {
			if (socket == null || socket.isClosed()) {
				return;
			}
			byte[] sendBuf = new byte[16];
			sendBuf[0] = (byte) 0xa8;
			sendBuf[1] = 0x16;

			InetAddress address = InetAddress.getByName(ipString);
			DatagramPacket dp = new DatagramPacket(sendBuf, sendBuf.length, address, 24216);
			LogHelper.d(" 配置 iRequestStartupTcpServer  " + StringUtils.getHex(sendBuf, sendBuf.length));
			socket.send(dp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the 84-byte login packet: a 20-byte header with length 0x40 = 64, then the password
	 * at bytes 20 to 51 and the account at 52 to 83. Each is encoded with the platform default
	 * charset, cut to 32 bytes and zero-padded, so a 40-byte account keeps only its first 32
	 * bytes.
	 */
	private byte[] loginTcpServer(String account, String password) {
		byte[] result = new byte[84];
		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, result, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(eSLAVE_DEV_LOGIN_CMD_REQUEST), 0, result, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(0x40), 0, result, 8, 4);

		byte[] password1 = password.getBytes();
		byte[] account1 = account.getBytes();

		if (password1.length >= 32) {
			System.arraycopy(password1, 0, result, 20, 32);
		} else {
			System.arraycopy(password1, 0, result, 20, password1.length);
		}
		if (account1.length >= 32) {
			System.arraycopy(account1, 0, result, 52, 32);
		} else {
			System.arraycopy(account1, 0, result, 52, account1.length);
		}
		LogHelper.d(" 配置 loginTcpServer account：" + account);
		return result;
	}

	/**
	 * Builds a bare 20-byte header with payload length zero. In every packet built here the start
	 * code, command and length sit little-endian at bytes 0, 4 and 8.
	 */
	private byte[] heartBeatTcpServer() {

		byte[] result = new byte[20];// 心跳的长度为0

		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, result, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(eSLAVE_DEV_REFRESH_HEARTBEAT_REQUEST), 0, result, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(0x00), 0, result, 8, 4);

		LogHelper.d(" 心跳 配置 heartBeatTcpServer " + StringUtils.getHex(result, 84));
		return result;
	}

	/**
	 * Builds a 20-byte video stream request with no payload; byte 13 carries isgetSub, which
	 * setStreamType limits to 0 or 1.
	 */
	public byte[] startStreamTcpServer(int isgetSub) {
		byte[] result = new byte[20];
		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, result, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(eVIDEO_STREAM_REQUEST), 0, result, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(0x00), 0, result, 8, 4);
		result[13] = (byte) isgetSub;
		LogHelper.d(" 配置 startStreamTcpServer " + StringUtils.getHex(result, 20));
		return result;

	}

	/**
	 * Builds a 32-byte request whose 12-byte payload holds the packed sequence/type word at 20,
	 * zonedata at 24 and FileTimeSec at 28. The command is eVIDEO_STREAM_REQUEST + 12, or
	 * eVIDEO_STREAM_RESPONSE + 15 when isgetPicture is 1, and byte 13 is set to 0x06 or 0x07 to
	 * match.
	 */
	private byte[] startLoadFileTcpServer(int isgetPicture, int FileTimeSec, int theFileGetisPicture, int fSeqNum, short zonedata) {
		byte[] pSndBuf = new byte[32];

		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, pSndBuf, 0, 4);
		byte[] command = Packet.intToByteArray_Little(eVIDEO_STREAM_REQUEST + 12);
		if (isgetPicture == 1) {
			command = Packet.intToByteArray_Little(eVIDEO_STREAM_RESPONSE + 15);
		}
		System.arraycopy(command, 0, pSndBuf, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(12), 0, pSndBuf, 8, 4);

		// The low bit is the file type and bits 1 to 14 hold the sequence number. fSeqNum 5 with
		// type 1 packs to (5 << 1) | 1 = 11, and a sequence above 0x3FFF loses its high bits.
		int seqNumAndfileType = (0 | ((fSeqNum & 0x3FFF) << 1) | ((theFileGetisPicture) & 0x01));

		byte[] seqNumAndfileTypeBytes = Packet.intToByteArray_Little(seqNumAndfileType);
		System.arraycopy(seqNumAndfileTypeBytes, 0, pSndBuf, 20, 4);// 文件类型
		byte[] zonedatabyte = Packet.shortToByteArray_Little(zonedata);
		System.arraycopy(zonedatabyte, 0, pSndBuf, 24, 2);// 时区
		System.arraycopy(Packet.intToByteArray_Little(FileTimeSec), 0, pSndBuf, 28, 4);
		if (isgetPicture == 1) {
			pSndBuf[13] = 0x07;
		} else {
			pSndBuf[13] = 0x06;
		}
		LogHelper.d(" 配置 startLoadFileTcpServer FileTimeSec:" + FileTimeSec + "   isgetPicture:" + isgetPicture + "  theFileGetisPicture:"
				+ theFileGetisPicture + "   fSeqNum:" + fSeqNum + "  zonedata：" + zonedata);
		return pSndBuf;

	}

	/**
	 * Batches every bean not yet marked isSend into one packet and marks them sent, so a later
	 * call skips them. Three beans with one already sent give count 2, a 44-byte buffer and a
	 * length field of 24. An empty list, or one with all beans sent, yields a bare 20-byte header
	 * with length 0.
	 */
	private byte[] startLoadFilePictureTcpServer(List<DownLoadBean> downLoadBeans) {
		// only the items not sent yet take a slot
		int count = 0;
		for (DownLoadBean downLoadBean : downLoadBeans) {
			if (!downLoadBean.isSend) {
				count++;
			}
		}
		byte[] pSndBuf = new byte[20 + (12 * count)];
		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, pSndBuf, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(eVIDEO_STREAM_RESPONSE + 15), 0, pSndBuf, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(12 * count), 0, pSndBuf, 8, 4);
		pSndBuf[13] = 0x07;
		// slot advances only for beans actually written, so entries stay packed at bytes 20, 32,
		// 44 and so on, whichever beans were skipped.
		for (int i = 0, slot = 0; i < downLoadBeans.size(); i++) {
			DownLoadBean downLoadBean = downLoadBeans.get(i);
			if (downLoadBean.isSend) {
				continue;
			} else {
				downLoadBean.isSend = true;
			}
			// Same packing as the single-file request, but the sequence mask keeps 20 bits.
			int seqNumAndfileType = (0 | ((downLoadBean.getSeqNum() & 0xFFFFF) << 1) | ((downLoadBean.getFilestreamType()) & 0x01));

			System.arraycopy(Packet.intToByteArray_Little(seqNumAndfileType), 0, pSndBuf, (slot * 12) + 20, 4);
			byte[] zonedatabyte = Packet.shortToByteArray_Little(downLoadBean.getZonedata());
			System.arraycopy(zonedatabyte, 0, pSndBuf, (slot * 12) + 24, 2);
			System.arraycopy(Packet.intToByteArray_Little(downLoadBean.getSec()), 0, pSndBuf, (slot * 12) + 28, 4);
			LogHelper.d(" 配置 startLoadFileTcpServer FileTimeSec:" + downLoadBean.getSec() + "   fileType:" + downLoadBean.getFilestreamType()
					+ "  isPicture:" + downLoadBean.getIsPicture() + "   fSeqNum:" + downLoadBean.getSeqNum() + "   downLoadBean.getZonedata()："
					+ downLoadBean.getZonedata());
			slot++;
		}
		return pSndBuf;
	}

	/**
	 * Builds a 32-byte stop request with command eAUDIO_STREAM_REQUEST + 4. isgetPicture goes at
	 * byte 20 and FileTimeSec at 24, while bytes 28 to 31 of the 12-byte payload stay zero.
	 */
	private byte[] stopLoadFileTcpServer(int type, int FileTimeSec, int isgetPicture) {
		byte[] pSndBuf = new byte[32];
		System.arraycopy(Packet.intToByteArray_Little(0x71077407), 0, pSndBuf, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(eAUDIO_STREAM_REQUEST + 4), 0, pSndBuf, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(12), 0, pSndBuf, 8, 4);
		System.arraycopy(Packet.intToByteArray_Little(isgetPicture), 0, pSndBuf, 20, 4);
		System.arraycopy(Packet.intToByteArray_Little(FileTimeSec), 0, pSndBuf, 24, 4);
		if (type == 1) {
			pSndBuf[13] = 0x07;
		} else {
			pSndBuf[13] = 0x06;

		}
		LogHelper.d(" 配置 stopLoadFileTcpServer FileTimeSec:" + FileTimeSec + "   fileType:" + type + "   isPicture:" + isgetPicture);

		return pSndBuf;
	}

	private String account;
	private String password;

	/**
	 * Starts a session once; a call while isListening is already set does nothing. The credentials
	 * are kept in fields because ThreadReadData reads them when it builds the login packet. The
	 * UDP request and heartbeat loop are handed to ThreadUtil, and the reader is a thread of its
	 * own, so this method does not wait for the connection or the login.
	 */
	public synchronized void startWork(final String account, final String password) {
		if (!isListening) {
			login = false;
			isSending = true;
			isListening = true;
			try {

				this.account = account;
				this.password = password;
				startReciveStreamServer();
				startRecive(account, password);
				startSendHeartBeatTcpServer();
				LogHelper.d(" 配置 startWork：" + ipString);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.d(" 配置 startWork：" + e.getMessage());
			}

		}
	}
	/**
	 * The loop ticks about every 50 ms and writes a beat on every 20th tick, roughly once a
	 * second. Each beat raises heartResponse, and a heartbeat reply seen by the reader resets it,
	 * so the 11th unanswered beat (11 > 10) stops the link and reports socketFailed. The loop ends
	 * when stopListen clears isSending, or returns if isSendingBeat is false while no stream is
	 * open.
	 */
	public synchronized void startSendHeartBeatTcpServer() {
		ThreadUtil.INST.excute(new Runnable() {

			@Override
			public void run() {
				int index = 0;
				isSendingBeat = true;
				while (isSending) {
					if (mOutStream != null && isSendingBeat) {
						if (index++ % 20 == 0) {
							// a beat that cannot be written counts as unanswered too
							heartResponse++;
							try {
								mOutStream.write(heartBeatTcpServer());
								mOutStream.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (heartResponse > 10) {
								heartResponse = 0;
								stopListen();
								SystemClock.sleep(1000);
								if (mWANStreamInterface != null) {
									LogHelper.i("Thread", "===socketFailed exit===  socketFailed:" + isListening);
									mWANStreamInterface.socketFailed(ipString);
								}
							}
						}
					} else {
						if (!isSendingBeat) {
							return;
						}
					}
					SystemClock.sleep(50);
				}
			}
		});

	}

	/**
	 * Beats sent since the last heartbeat reply, shared by the heartbeat loop and the reader.
	 */
	private int heartResponse = 0;
	long lastSendTime = 0;

	/**
	 * A Thread object cannot be started twice, so an existing reader is told to stop and replaced
	 * by a new one. The constructor leaves one in place, so this path pauses about 1.2 s before
	 * starting.
	 */
	public synchronized void startRecive(final String account, final String password) {

		if (mThreadReadData == null) {
			mThreadReadData = new ThreadReadData();
		} else {
			mThreadReadData.stopThread();
			SystemClock.sleep(1100);
			mThreadReadData = null;
			SystemClock.sleep(100);
			mThreadReadData = new ThreadReadData();
		}
		mThreadReadData.start();

	}

	/**
	 * Clears the flags so the reader, writer and heartbeat loops end, and drops pending commands
	 * along with the queue itself. It then closes the UDP socket and the TCP streams and socket.
	 * Closing the TCP socket also makes a read blocked in the reader fail, so its loop can see
	 * isListening false.
	 */
	public void stopListen() {
		isSending = false;
		isListening = false;
		isSendingBeat = false;
		login = false;

		if (mThreadWriteData != null) {
			mThreadWriteData.m_bIsRunning = false;
			mThreadWriteData.stopThread();
		}
		mThreadWriteData = null;

		if (ioCtrlQueue != null) {
			ioCtrlQueue.removeAll();
		}
		ioCtrlQueue = null;
		SystemClock.sleep(100);
		if (socket != null) {
			socket.close();
			socket = null;
		}

		if (mSocket != null) {
			LogHelper.d("stopListen  mSocket.close()");
			try {
				mOutStream.close();
				mInStream.close();
				mSocket.close();
				mSocket = null;
				mInStream = null;
				mOutStream = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The DatagramSocket is created unbound so that setReuseAddress takes effect before binding
	 * local port 24216. The request goes out twice, 500 ms apart, and the socket is closed 500 ms
	 * later; a bind failure is only printed.
	 */
	public synchronized void startReciveStreamServer() {
		ThreadUtil.INST.excute(new Runnable() {

			@Override
			public void run() {
				try {
					socket = new DatagramSocket(null);
					socket.setReuseAddress(true);
					socket.bind(new InetSocketAddress(24216));
					iRequestStartupTcpServer();
					SystemClock.sleep(500);
					iRequestStartupTcpServer();
					SystemClock.sleep(500);
					if (socket != null) {
						socket.close();
						socket = null;
					}

				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/********** 发送数据 **********************************/

	public void setStreamType(int isgetSub) {
		// Any value other than 1, such as 2 or -1, is sent as 0. The request is queued and leaves
		// only once the writer sees login set.
		if (isgetSub == 1) {
			isgetSub = 1;
		} else {
			isgetSub = 0;
		}
		if (ioCtrlQueue != null) {
			ioCtrlQueue.Enqueue(0, startStreamTcpServer(isgetSub));
		}
	}

	/**
	 * Queued like every command here, so it is silently dropped once stopListen has removed the
	 * queue.
	 */
	public void startToLoadFileTcpServer(int isgetSub, int TFileTimeSec, int theFileGetisPicture, int fSeqNum, short zonedata) {
		if (ioCtrlQueue != null) {
			ioCtrlQueue.Enqueue(0, startLoadFileTcpServer(isgetSub, TFileTimeSec, theFileGetisPicture, fSeqNum, zonedata));
		}
	}

	/**
	 * The batch is built at call time, so its beans are marked isSend while the packet is still
	 * waiting in the queue.
	 */
	public void startToLoadFileTcpServer(List<DownLoadBean> downLoadBeans) {
		if (ioCtrlQueue != null) {
			ioCtrlQueue.Enqueue(0, startLoadFilePictureTcpServer(downLoadBeans));
		}

	}

	public void stopToLoadFileTcpServer(int type, int FileTimeSec, int isPicture) {
		if (ioCtrlQueue != null) {
			ioCtrlQueue.Enqueue(0, stopLoadFileTcpServer(type, FileTimeSec, isPicture));
		}
	}

	ThreadWriteData mThreadWriteData = null;
	ThreadReadData mThreadReadData = null;

	/**
	 * Synchronized FIFO shared by the enqueue methods and ThreadWriteData. Every call in this
	 * class passes type 0, which is used only in the writer's log line.
	 */
	public class IOCtrlQueue {
		LinkedList listData;

		private IOCtrlQueue() {
			super();
			listData = new LinkedList();
		}

		public synchronized boolean isEmpty() {
			return listData.isEmpty();
		}

		/**
		 * flag is accepted but not stored.
		 */
		public synchronized void Enqueue(int flag, int type, byte[] data) {
			listData.addLast(new IOCtrlSet(flag, type, data)); // 入队尾
		}

		public synchronized void Enqueue(int type, byte[] data) {
			listData.addLast(new IOCtrlSet(type, data)); // 入队尾
		}

		/**
		 * Returns null on an empty queue instead of throwing, and the writer treats null as
		 * nothing to send.
		 */
		public synchronized IOCtrlSet Dequeue() {

			return listData.isEmpty() ? null : (IOCtrlSet) listData.removeFirst();
		}

		public synchronized void removeAll() {
			listData.clear();
		}

		public class IOCtrlSet {
			public int IOCtrlType;
			public byte[] IOCtrlBuf;

			public IOCtrlSet(int flag, int type, byte[] data) {
				IOCtrlType = type;
				IOCtrlBuf = data;
			}

			public IOCtrlSet(int type, byte[] data) {
				IOCtrlType = type;
				IOCtrlBuf = data;
			}
		}
	}

	/**
	 * Drains ioCtrlQueue onto the TCP stream one packet at a time.
	 */
	private class ThreadWriteData extends Thread {

		private boolean m_bIsRunning = false;

		public ThreadWriteData() {
			super();
		}

		public void run() {
			System.gc();
			m_bIsRunning = true;
			while (!Thread.interrupted() && m_bIsRunning) { // 只要interrupt()没被调用，
				if (m_bIsRunning == false) {
					System.gc();
					LogHelper.i("Thread", "===ThreadWriteFile exit===");
					break;
				}

				// Holds packets, polling every 100 ms, while there is no queue or no login reply
				// yet.
				if (ioCtrlQueue == null || !login) {

					SystemClock.sleep(100);
					continue;
				}

				try {
					// A packet is removed before it is written, so one whose write fails or finds
					// no stream is lost, not retried.
					IOCtrlQueue.IOCtrlSet mIOCtrlSet = ioCtrlQueue.Dequeue();
					if (mIOCtrlSet != null) {
						LogHelper.i("Thread", "===ioCtrlQueue write ===mOutStream:" + mOutStream + "    IOCtrlType:" + mIOCtrlSet.IOCtrlType + "    len:" + mIOCtrlSet.IOCtrlBuf.length);
						try {
							if (mOutStream != null) {
								mOutStream.write(mIOCtrlSet.IOCtrlBuf);
								mOutStream.flush();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The 23 ms pause caps the writer at about 43 packets a second (1000 / 23).
					SystemClock.sleep(23);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}

		public void stopThread() {
			m_bIsRunning = false;
		}
	}

	/**
	 * Owns the TCP connection: it connects, sends the login packet, replaces the writer, then
	 * reads replies until stopped.
	 */
	private class ThreadReadData extends Thread {
		private boolean m_bIsRunning = false;

		public ThreadReadData() {
			super();
		}

		public void run() {
			System.gc();
			m_bIsRunning = true;
			int tryCount = 1;
			try {
				// connect blocks until it succeeds or throws. A failure here stops the link and
				// reports socketFailed, and because stopListen clears isListening, the read loop
				// below is skipped.
				mSocket = new Socket();
				mSocket.setReuseAddress(true);
				mSocket.connect(new InetSocketAddress(ipString, 20554));
				// Asks for a 100 MB receive buffer (104857600 bytes); the log line shows what the
				// system actually granted.
				mSocket.setReceiveBufferSize(100 * 1024 * 1024);
				Log.e("WanStreamHelper", " 配置 startWork getReceiveBufferSize ：" + mSocket.getReceiveBufferSize());
				if (mSocket != null) {
					while (!mSocket.isConnected()) {
						LogHelper.d(" 配置 startWork  mSocket.isConnected()：" + mSocket.isConnected());
						tryCount++;
						if (tryCount > 50) {
							break;
						}
						SystemClock.sleep(20);
					}

				}
				if (mSocket != null) {
					mOutStream = mSocket.getOutputStream();
					mInStream = mSocket.getInputStream();
					try {
						// The login packet goes out before the writer starts, and the writer still
						// waits for the login reply before sending queued packets.
						mOutStream.write(loginTcpServer(account, password));
						mOutStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// As with the reader, a started writer cannot be restarted, so a new one
					// replaces it.
					if (mThreadWriteData == null) {
						mThreadWriteData = new ThreadWriteData();
					} else {

						mThreadWriteData.stopThread();
						SystemClock.sleep(100);
						mThreadWriteData = null;
						SystemClock.sleep(100);
						mThreadWriteData = new ThreadWriteData();
					}
					mThreadWriteData.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
				stopListen();
				SystemClock.sleep(1000);
				if (mWANStreamInterface != null) {
					LogHelper.i("Thread", "===socketFailed exit===  socketFailed:" + e.getMessage());
					mWANStreamInterface.socketFailed(ipString);
				}
			}

			TCPsLanTcpResponseMsgHead tCPsLanTcpResponseMsgHead = null;
			int udatalen = 0;
			// length of the last short payload read, used by the error log
			int nRev = 0;
			// Each reply starts with a 40-byte head read into tr. buf is reset to 1024 bytes on
			// every pass, and that size decides between a single read and a chunked read.
			byte[] tr = new byte[40];
			byte[] buf;
			while (isListening && m_bIsRunning) {
				buf = new byte[1024];
				try {
					if (mInStream == null) {
						continue;
					}
					SystemClock.sleep(2);
					// readFully returns 40 or throws, so this test passes whenever a whole head
					// has arrived.
					if (readFully(tr) > 0) {
						tCPsLanTcpResponseMsgHead = new TCPsLanTcpResponseMsgHead(tr, buf, udatalen);

						// Only heads with the expected start code are dispatched, and each one
						// resets errorCount. Other commands, and payload replies with udataLen 0,
						// fall through with nothing done.
						if (tCPsLanTcpResponseMsgHead.startCode == (0x71077407)) {
							errorCount = 0;
							if (tCPsLanTcpResponseMsgHead.enResponseCmd == eSLAVE_DEV_REFRESH_HEARTBEAT_RESPONSE) {
								heartResponse = 0;

							} else if (tCPsLanTcpResponseMsgHead.enResponseCmd == eSLAVE_DEV_LOGIN_CMD_RESPONSE) {
								login = true;
								isSendingBeat = true;
								try {
									mOutStream.write(heartBeatTcpServer());
									mOutStream.flush();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							} else if (tCPsLanTcpResponseMsgHead.enResponseCmd == eVIDEO_STREAM_RESPONSE + 16 && tCPsLanTcpResponseMsgHead.udataLen > 0) {
								// A payload under 1024 bytes is read whole into an exact-size
								// buffer and copied into a new frmData before the callback.
								if (tCPsLanTcpResponseMsgHead.udataLen < buf.length) {
									buf = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									nRev = readFully(buf);
									tCPsLanTcpResponseMsgHead.frmData = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, 0, nRev);
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								} else {
									// Larger payloads are read in chunks of at most 1024 bytes
									// into frmData at offset zdlen, so 2500 bytes arrive as 1024,
									// 1024 and 452. The loop also stops if the link goes down, and
									// the callback then runs with whatever was read.
									int udatalentemp = tCPsLanTcpResponseMsgHead.udataLen;
									int zdlen = 0;
									while (udatalentemp > 0 && isListening && mSocket != null && mInStream != null) {
										if (udatalentemp > buf.length) {
											buf = new byte[buf.length];
										} else {
											buf = new byte[udatalentemp];
										}
										int readLen = readFully(buf);
										if (readLen > 0) {
											System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, zdlen, readLen);
											zdlen = zdlen + readLen;
											udatalentemp = udatalentemp - readLen;
										}
									}
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								}
							} else if (tCPsLanTcpResponseMsgHead.enResponseCmd == eVIDEO_STREAM_RESPONSE + 12 && tCPsLanTcpResponseMsgHead.udataLen > 0) {
								if (tCPsLanTcpResponseMsgHead.udataLen < buf.length) {
									buf = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									nRev = readFully(buf);
									tCPsLanTcpResponseMsgHead.frmData = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, 0, nRev);
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								} else {
									int udatalentemp = tCPsLanTcpResponseMsgHead.udataLen;
									int zdlen = 0;
									while (udatalentemp > 0 && isListening && mSocket != null && mInStream != null) {
										if (udatalentemp > buf.length) {
											buf = new byte[buf.length];
										} else {
											buf = new byte[udatalentemp];
										}
										int readLen = readFully(buf);
										if (readLen > 0) {
											System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, zdlen, readLen);
											zdlen = zdlen + readLen;
											udatalentemp = udatalentemp - readLen;
										}
									}
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								}
							} else if (tCPsLanTcpResponseMsgHead.enResponseCmd == eVIDEO_STREAM_RESPONSE && tCPsLanTcpResponseMsgHead.udataLen > 0) {

								if (tCPsLanTcpResponseMsgHead.udataLen < buf.length) {
									buf = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									nRev = readFully(buf);
									tCPsLanTcpResponseMsgHead.frmData = new byte[tCPsLanTcpResponseMsgHead.udataLen];
									System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, 0, nRev);
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								} else {
									int udatalentemp = tCPsLanTcpResponseMsgHead.udataLen;
									int zdlen = 0;
									while (udatalentemp > 0 && isListening && mSocket != null && mInStream != null) {
										if (udatalentemp > buf.length) {
											buf = new byte[buf.length];
										} else {
											buf = new byte[udatalentemp];
										}
										int readLen = readFully(buf);
										if (readLen > 0) {
											System.arraycopy(buf, 0, tCPsLanTcpResponseMsgHead.frmData, zdlen, readLen);
											zdlen = zdlen + readLen;
											udatalentemp = udatalentemp - readLen;
										}
									}
									if (mWANStreamInterface != null) {
										mWANStreamInterface.callBackH264Data(ipString, tCPsLanTcpResponseMsgHead);
									}
								}

							}
						} else {
							// Heads with start code 0x5A5A5A5A are counted, and the 101st since
							// the last valid head stops the link and reports socketFailed. Heads
							// with any other start code are dropped without counting.
							if (tCPsLanTcpResponseMsgHead.startCode == (0x5A5A5A5A)) {
								errorCount++;
								if (errorCount > 100) {
									errorCount = 0;
									stopListen();
									LogHelper.i("Thread", "===startRecive exit===  isListening:" + isListening);
									if (mWANStreamInterface != null) {
										LogHelper.i("Thread", "===socketFailed exit===  socketFailed:" + isListening);
										mWANStreamInterface.socketFailed(ipString);
									}
								}
							}

						}

					}
				} catch (Exception e) {
					// A failed read is logged with the last head and short payload length, and the
					// loop goes on. After readFully's end-of-stream path, isListening is false, so
					// the loop ends.
					e.printStackTrace();
					if (tCPsLanTcpResponseMsgHead != null) {
						LogHelper.e("", ipString + " Read TcpServer " + nRev + "    All:" + tCPsLanTcpResponseMsgHead.udataLen + StringUtils.getHex(buf, nRev));
						tCPsLanTcpResponseMsgHead.logString();
					}

				}

			}

			LogHelper.i("Thread", "===startRecive exit===  isListening:" + isListening);
		}

		/**
		 * Only clears the flag; a read that is already blocked keeps waiting until data arrives or
		 * the socket is closed.
		 */
		public void stopThread() {
			m_bIsRunning = false;
		}

		/**
		 * Reads all of b, as TCP may deliver a head or payload in pieces. At the end of the stream
		 * the link is stopped and reported failed, and EOFException ends this read.
		 */
		private int readFully(byte[] b) throws IOException {
			// n counts the bytes read so far, and a short read makes the loop ask for the rest,
			// e.g. a 40-byte head arriving as 25 then 15 bytes.
			for (int n = 0, r; n < b.length; n += r) {
				r = mInStream.read(b, n, b.length - n);
				if (r < 0) {
					stopListen();
					if (mWANStreamInterface != null) {
						mWANStreamInterface.socketFailed(ipString);
					}
					throw new EOFException();
				}
			}
			return b.length;
		}
	}

	/**
	 * Replaces the callback without touching the link. null simply stops the callbacks, since
	 * every call site checks for it.
	 */
	public void setMainListeners(WANStreamInterface mWANStreamInterface) {
		this.mWANStreamInterface = mWANStreamInterface;
	}

}
