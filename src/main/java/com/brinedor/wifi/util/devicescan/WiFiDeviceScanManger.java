/*
 * Discovers devices on the Wi-Fi LAN in three stages driven by messages to one Handler. First a
 * UDP name query goes to addresses 1–254 sharing the local IP's first three octets, plus the
 * gateway's if they differ, to gather device names. Then the kernel ARP table is read into IP_MAC
 * entries, and then each entry is pinged. Pool threads do the network and file work and post
 * result codes; the handler counts completions in shared counters and moves to the next stage when
 * a count reaches its list size. A 30-second watchdog message ends a scan that stalls, and
 * finish() receives whatever entries were found.
 */
package com.brinedor.wifi.util.devicescan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.util.FLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WiFiDeviceScanManger {

	private static final String tag = "WiFiDeviceScanManger";

	/**
	 * Candidate IPs for the name-query stage; its size is the number of message 2 results that
	 * case 2 waits for before reading ARP.
	 */
	private List<String> scanIpList;

	private Context mContext;

	private List<String> onLineList;

	/**
	 * Devices found in the ARP table; its size is the number of message 4 results case 4 waits
	 * for, and it is the list handed to finish().
	 */
	private List<IP_MAC> mIpMacInLan;

	/**
	 * Synchronized because pool threads write names in sendDataPackage while getIpMacFromFile
	 * reads them; keyed by IP string.
	 */
	private Map<String, String> deviceNameMap;
	// 不阻塞的并发队列
	private ConcurrentLinkedQueue<String> onLineQueue;
	/**
	 * Entries reported online in case 4; when it equals mIpMacInLan's size the scan finishes
	 * without re-reporting offline entries.
	 */
	private int onLineCount;

	private int fetchLineCount;

	private DeviceScanListener mDeviceScanListener;

	/**
	 * Message 2 results counted, one per PingSocketTask whether or not a name came back.
	 */
	private int mPingIpFinishCount;

	/**
	 * Message 4 results counted, including null entries and re-sent offline entries, so it can
	 * grow past mIpMacInLan's size.
	 */
	private int mPingIpFinishCount2;

	/**
	 * Set by start(), cleared by stop() or just before finish(); the handler ignores messages 2,
	 * 4, 5 and 6 while it is false.
	 */
	private boolean isRunning;

	/**
	 * Called on the handler's thread: start on message 1, update for each reported entry, finish
	 * with mIpMacInLan at the end.
	 */
	public interface DeviceScanListener {

		public void start();

		public void update(boolean isPinging, IP_MAC mIP_MAC);

		public void finish(List<IP_MAC> mIPMac2MacInLan);
	}

	public void setDeviceScanListener(DeviceScanListener mDeviceScanListener) {
		this.mDeviceScanListener = mDeviceScanListener;
	}

	/**
	 * The handler and thread pool are field initializers, so they exist before initData runs here.
	 */
	public WiFiDeviceScanManger(Context context) {
		this.mContext = context;
		initData();
	}

	private void initData() {
		this.onLineCount = 0;
		this.fetchLineCount = 0;
		this.mPingIpFinishCount = 0;
		this.mPingIpFinishCount2 = 0;
		this.scanIpList = new ArrayList<String>(254);
		this.onLineList = Collections.synchronizedList(new ArrayList<String>());
		this.onLineQueue = new ConcurrentLinkedQueue<String>();
		this.mIpMacInLan = new ArrayList<IP_MAC>();
		this.deviceNameMap = Collections.synchronizedMap(new HashMap<String, String>());
	}

	public boolean isRunning(){
		return isRunning;
	}
	/**
	 * Ignores calls while a scan is running. Any exception while collecting candidates or
	 * submitting tasks clears isRunning and calls finish at once.
	 */
	public void start() {

		if (isRunning) {
			return;
		}
		isRunning = true;
		try {
			// stop() shuts the pool down, so a later scan needs a new one.
			if (executorService.isShutdown()) {
				executorService = Executors.newFixedThreadPool(20);
			}

			// 1、获取需要检测的ip范围
			collectPingList();

			// 2、开启探测任务
			startPingTask();

			// A watchdog left from an earlier scan must not end this one.
			handler.removeMessages(6);
			// Message 6 fires 30 s later and ends the scan if the ping stage has not; with an
			// empty ARP result no message 4 ever arrives, and size 0 equals onLineCount 0, so this
			// is what finishes such a scan.
			handler.sendEmptyMessageDelayed(6, 30 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			isRunning = false;
			if (mDeviceScanListener != null) {
				mDeviceScanListener.finish(mIpMacInLan);
			}

		}
	}

	public void stop() {
		if (!isRunning) {
			return;
		}
		isRunning = false;
		// This interrupts running tasks. Messages still queued afterwards are dropped by the
		// isRunning checks in the handler. start() makes a new pool.
		executorService.shutdownNow();
	}

	/**
	 * Resets all per-scan state before any task is submitted, so counts from an earlier scan
	 * cannot complete this one; message 1 is queued before any task can post a result, so
	 * listener.start() runs first.
	 */
	private void startPingTask() {

		 mIpMacInLan.clear();
		 deviceNameMap.clear();
		this.onLineCount = 0;
		this.fetchLineCount = 0;
		this.mPingIpFinishCount = 0;
		this.mPingIpFinishCount2 = 0;
		this.onLineList.clear();

		this.onLineQueue.addAll(scanIpList);
		handler.sendEmptyMessage(1);

		// One task per candidate; with 20 pool threads, at most 20 queries wait on their timeouts
		// at the same time.
		for (int i = 0; i < scanIpList.size(); i++) {
			Runnable runnable = new PingSocketTask(scanIpList.get(i), handler);
			executorService.submit(runnable);
		}
	}

	/**
	 * Runs on a pool thread right after getIpMacFromFile; each PingTask answers with one message
	 * 4, which case 4 counts against mIpMacInLan's size.
	 */
	private void fetchIpOnLine() {

		// 循环遍历所有需要遍历的IP。由于他们在lan网。所以，由ping命令来遍历。

		for (int i = 0; i < mIpMacInLan.size(); i++) {
			Runnable runnable = new PingTask(mIpMacInLan.get(i), handler);
			executorService.submit(runnable);
		}
	}

	/**
	 * Pings one ARP entry and stores the outcome on that shared IP_MAC object before posting it,
	 * so later re-reports read the stored state.
	 */
	private class PingTask implements Runnable {

		private IP_MAC mIP_MAC;

		private Handler mHandler;

		public PingTask(IP_MAC mIP_MAC, Handler mHandler) {
			this.mIP_MAC = mIP_MAC;
			this.mHandler = mHandler;
		}

		@Override
		public void run() {
			if (mIP_MAC != null && mIP_MAC.getmIp() != null && !"".equals(mIP_MAC.getmIp())) {
				boolean isOnLine = ping(mIP_MAC.getmIp());

				mIP_MAC.setOnLine(isOnLine);
				Message message = new Message();
				message.what = 4;
				message.obj = mIP_MAC;
				mHandler.sendMessage(message);
			} else {

				Message message = new Message();
				message.what = 4;
				// An invalid entry posts no IP_MAC.
				message.obj = null;
				mHandler.sendMessage(message);

			}
		}

	}

	private void collectPingList() {

		scanIpList.clear();
		String localIp = WiFiUtil.getLocalIp();
		String gateIp = WiFiUtil.getGateWayIp(mContext);

		String localRange = localIp.substring(0, localIp.lastIndexOf(".") + 1);

		String gateIpRange = gateIp.substring(0, gateIp.lastIndexOf(".") + 1);

		FLog.e(localIp + "  " + gateIp);

		// 1、如果ip同网段。只用一个网关范围就ok
		// 2、如果范围不同。则需要遍历2个网段。

		for (int i = 1; i < 255; i++) {
			scanIpList.add(localRange + i);
		}

		if (!gateIpRange.equals(localRange)) {
			for (int i = 1; i < 255; i++) {
				scanIpList.add(gateIpRange + i);
			}
		}

		// 不需要测试当前ip。和路由。
		scanIpList.remove(localIp);
		scanIpList.remove(gateIp);

	}

	/**
	 * 通过Ping命令反馈回来的值，判断目标是否在线
	 * 
	 * @param ipAddress
	 *            目标地址
	 * @return true 在线，false 不在线
	 */
	private boolean ping(String ipAddress) {
		// Runs ping with one packet and a 3-second deadline and scans its output: a "bytes from"
		// line means a reply, an unreachable line stops reading early, and any exception leaves
		// the result false.
		BufferedReader in = null;
		boolean isOnLine = false;

		try {
			Process process = null;
			try {
				process = Runtime.getRuntime().exec("/system/bin/ping -c 1  -w 3 " + ipAddress);
			} catch (Error e) {
				e.printStackTrace();
			}

			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String osInfo = null;
			while ((osInfo = in.readLine()) != null) {
				if (osInfo.contains("bytes from")) {
					isOnLine = true;
					break;
				}

				if (osInfo.contains("Destination Host Unreachable")) {
					break;
				}

			}
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isOnLine;

	}

	/**
	 * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
	 * created this manager; every counter change and listener call happens there, one message at a
	 * time. Codes: 1 scan started, 2 one name query done, 4 one ping result, 5 re-report done, 6
	 * watchdog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FLog.e( tag, "开始 sendDataPackage...0x001..." + "***************************************************************");
				if (mDeviceScanListener != null) {
					mDeviceScanListener.start();
				}

				break;
			// 局域网发现情况
			case 2:

				if (isRunning) {

					mPingIpFinishCount++;

					// After the last query, ARP reading and ping submission are handed to a pool
					// thread instead of running on the handler's thread.
					if (mPingIpFinishCount == scanIpList.size()) {
						// 当前阶段扫局域网结束，开始获取目标对象Mac地址

						FLog.e(tag, "sendDataPackage..0x002...." + "结束**************************************************************:" + mPingIpFinishCount);

						executorService.submit(new Runnable() {
							@Override
							public void run() {
								getIpMacFromFile();
								fetchIpOnLine();
							}
						});
					}
				}

				break;
			case 4:
				if (isRunning) {

					mPingIpFinishCount2++;

					IP_MAC mIP_MAC = (IP_MAC) msg.obj;
					// A null entry was already counted above, so it helps reach the total but
					// sends no update.
					if (mIP_MAC == null) {
						return;
					}

					if (mIP_MAC.isOnLine()) {
						onLineCount++;
					}

					// Equality holds only for the result that brings the count to the list size;
					// later messages, such as re-sent offline entries, exceed it and take the else
					// branch.
					if (mPingIpFinishCount2 == mIpMacInLan.size()) {

						if (mDeviceScanListener != null) {

							mDeviceScanListener.update(mIP_MAC.isOnLine(), mIP_MAC);

							if (mIpMacInLan.size() == onLineCount) {
								// 等于
								isRunning = false;
								mDeviceScanListener.finish(mIpMacInLan);

								FLog.e( tag, "sendDataPackage..0x004..1..结束**************************************************************:" + mPingIpFinishCount2 + "," + onLineCount);

							} else {

								// Re-sends each offline entry as message 4 without pinging again,
								// 100 ms apart, then message 5 to finish; as the count is already
								// past the size, each goes through the else branch to update().
								executorService.submit(new Runnable() {

									@Override
									public void run() {

										for (int i = 0; i < mIpMacInLan.size(); i++) {
											if (!mIpMacInLan.get(i).isOnLine()) {

												Message message = new Message();
												message.what = 4;
												message.obj = mIpMacInLan.get(i);
												handler.sendMessage(message);

												FLog.e( tag, "开始遍历残疾品" + mIpMacInLan.get(i).getmIp());
												try {
													Thread.sleep(100);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}

											}
										}

										Message message = new Message();
										message.what = 5;
										handler.sendMessage(message);

									}
								});

							}

						}

					} else {
						if (mDeviceScanListener != null) {
							mDeviceScanListener.update(mIP_MAC.isOnLine(), mIP_MAC);
						}
					}

				}

				break;

			// Sent after a re-report loop; ends the scan unless another path has already cleared
			// isRunning.
			case 5:
				if (isRunning) {

					isRunning = false;
					if (mDeviceScanListener != null) {
						mDeviceScanListener.finish(mIpMacInLan);
					}

					FLog.e( tag, "sendDataPackage..0x004..2..结束**************************************************************:" + mPingIpFinishCount2 + "," + onLineCount);
				}

				break;
			// If every entry is online it finishes at once; otherwise it re-reports offline
			// entries as case 4 does and ends with message 5.
			case 6:

				if (isRunning) {
					if (mDeviceScanListener == null) {
						return;
					}

					if (mIpMacInLan.size() == onLineCount) {
						// 等于
						isRunning = false;
						mDeviceScanListener.finish(mIpMacInLan);
						FLog.e( tag, "sendDataPackage..0x004..3..结束**************************************************************:" + mPingIpFinishCount2 + "," + onLineCount);

					} else {

						executorService.submit(new Runnable() {

							@Override
							public void run() {

								for (int i = 0; i < mIpMacInLan.size(); i++) {
									if (!mIpMacInLan.get(i).isOnLine()) {

										Message message = new Message();
										message.what = 4;
										message.obj = mIpMacInLan.get(i);
										handler.sendMessage(message);

										FLog.e( tag, "开始遍历残疾品" + mIpMacInLan.get(i).getmIp());
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								}

								Message message = new Message();
								message.what = 5;
								handler.sendMessage(message);

							}
						});
					}

				}

				break;
			}
		};
	};
	/**
	 * Pool of 20 threads shared by all three stages; stop() shuts it down and start() replaces it.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(20);

	/**
	 * read ARP
	 */
	private void getIpMacFromFile() {

		BufferedReader bufferedReader = null;
		int count = 0;
		try {

			String regExp = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
			bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));

			if (bufferedReader != null) {
				// 排除表头
				bufferedReader.readLine();

				String line = null; // 一行数据

				while ((line = bufferedReader.readLine()) != null) {
					// 第一个空格前为Ip
					String ip = line.substring(0, line.indexOf(" "));
					Pattern pattern = Pattern.compile(regExp);
					Matcher matcher = pattern.matcher(line);

					if (matcher.find()) {

						String mac = matcher.group(1);
						// 忽略全零的Mac
						if (mac.equals("00:00:00:00:00:00")) {
							continue;
						}

						// 处理IP-MAC对象，包装IP-MAC
						IP_MAC mIP_MAC = new IP_MAC(ip, mac.toUpperCase(Locale.US));
						count++;

						// 当前IP。没有获取到过 就有他
						if (mIpMacInLan.indexOf(mIP_MAC) == -1) {

							// 对方设备名
							String mDeviceName = deviceNameMap.get(mIP_MAC.getmIp());
							if (mDeviceName != null) {
								mIP_MAC.setmDeviceName(mDeviceName);
							}

							// 设备厂商
							String mManufacture = parseHostInfo(mIP_MAC.getmMac());
							if (!TextUtils.isEmpty(mManufacture)) {
								mIP_MAC.setmManufacture(mManufacture);
							}

							mIpMacInLan.add(mIP_MAC);
						}

					}

				}

				FLog.e("Cool", "count = " + count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static int getWiFiDeviceCount() {

		// Counts ARP lines with a non-zero MAC without needing an instance or a scan; it neither
		// removes duplicates nor reads IPs, so it can differ from mIpMacInLan's size.
		BufferedReader bufferedReader = null;
		int count = 0;
		try {

			String regExp = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
			bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));

			if (bufferedReader != null) {
				// 排除表头
				bufferedReader.readLine();

				String line = null; // 一行数据
				String mac = null; // mac地址

				while ((line = bufferedReader.readLine()) != null) {
					Pattern pattern = Pattern.compile(regExp);
					Matcher matcher = pattern.matcher(line);

					if (matcher.find()) {
						mac = matcher.group(1);
						// 忽略全零的Mac
						if (mac.equals("00:00:00:00:00:00")) {
							continue;
						}

						count++;

					}

				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}

	private String parseHostInfo(String macString) {
		// Looks up the manufacturer from the MAC using the application context instead of
		// mContext.
		return Manufacture.getInstance().getManufacture(macString,SpeedApplication.getInstance().getApplicationContext());
	}

	/**
	 * 向目标IP发送NetBIOS名称查询，完成后通知Handler
	 */
	private class PingSocketTask implements Runnable {

		private String mIp;

		private Handler mHandler;

		/**
		 * 构造函数初始化参数
		 * 
		 * @param mIp
		 *            目标地址
		 * @param handler
		 *            Handler 用于消息机制的交互
		 */
		public PingSocketTask(String mIp, Handler handler) {
			this.mIp = mIp;
			this.mHandler = handler;
		}

		@Override
		public void run() {

			// A message 2 is posted on both branches, so case 2 gets one result per candidate.
			if (mIp != null && !"".equals(mIp)) {

				sendDataPackage(mIp);
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);

			} else {

				Message message = new Message();
				message.what = 2;
				message.obj = false;
				mHandler.sendMessage(message);

			}

		}

	}

	private boolean sendDataPackage(String serverAddress) {

		// Sends the request from getSendContent over UDP to the target's NETBIOS_PORT and waits up
		// to Constant.UPD_TIMEOUT for one reply. The name is read as 15 bytes at offsets 57 to 71
		// of the reply, trimmed, and stored in deviceNameMap under the IP; a timeout leaves no
		// name and logs nothing.
		byte[] buffer = new byte[1024];
		boolean isOnLine = false;
		DatagramSocket mUdpSocket = null;
		try {
			mUdpSocket = new DatagramSocket();
			mUdpSocket.setSoTimeout(Constant.UPD_TIMEOUT);

			byte[] mBytes = getSendContent();
			DatagramPacket sendPacket = new DatagramPacket(mBytes, mBytes.length, InetAddress.getByName(serverAddress), Constant.NETBIOS_PORT);

			mUdpSocket.send(sendPacket);

			DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
			mUdpSocket.receive(receivePacket);

			// 提取名称
			byte[] data = receivePacket.getData();

			if (data.length > 56) {

				StringBuffer sb = new StringBuffer(15);

				for (int i = 1; i < 16; i++) {
					sb.append((char) (data[i + 56] & 0xFF));
				}

				if (mUdpSocket != null) {
					mUdpSocket.close();
				}

				String mDeviceName = sb.toString().trim();

				FLog.e(mDeviceName);
				if (!TextUtils.isEmpty(mDeviceName)) {
					deviceNameMap.put(serverAddress, mDeviceName);
				}

			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {

			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// 表示超时
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mUdpSocket != null) {
				mUdpSocket.close();
			}
		}

		return isOnLine;
	}

	public byte[] getSendContent() {

		// Fixed 50-byte request sent to every candidate by sendDataPackage; a new array is built
		// on each call.
		byte[] bytes = new byte[50];
		bytes[0] = 0x00;
		bytes[1] = 0x00;
		bytes[2] = 0x00;
		bytes[3] = 0x10;
		bytes[4] = 0x00;
		bytes[5] = 0x01;
		bytes[6] = 0x00;
		bytes[7] = 0x00;
		bytes[8] = 0x00;
		bytes[9] = 0x00;
		bytes[10] = 0x00;
		bytes[11] = 0x00;
		bytes[12] = 0x20;
		bytes[13] = 0x43;
		bytes[14] = 0x4B;

		// 将第15到44，30个字节位置写入值
		for (int i = 15; i < 45; i++) {
			bytes[i] = 0x41;
		}

		bytes[45] = 0x00;
		bytes[46] = 0x00;
		bytes[47] = 0x21;
		bytes[48] = 0x00;
		bytes[49] = 0x01;
		return bytes;
	}

}
