/*
 * Sends binary requests to a payment and score server over HTTP POST and reports each outcome
 * through the abstract callBack. Every public request method serializes an action code followed by
 * its fields with DataOutputStream and hands the bytes to a fresh NetSender. The NetSender thread
 * tries a direct connection, falls back to a proxy URL, then decodes a reply made of an action
 * code, a result byte and a UTF string. A Watcher thread polls the shared allowWatch flag every
 * half second and reports a timeout once 60 seconds pass while the flag is still true. The sender
 * clears the flag as soon as a response code arrives or a failure is reported.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class NetPay {
	/**
	 * Request action codes; each request begins with its code as a two-byte short. The values are
	 * not in declaration order: ACT_QUERY_SMS_ACTIVITY is 11, which sits between ACT_QUERY_SMSCMD
	 * and ACT_QUERY_SMSCMD2.
	 */
	public static final short ACT_CHECK_CMNET = 1;
	public static final short ACT_CHECK_CMWAP = 2;
	public static final short ACT_LOGIN = 3;
	public static final short ACT_REGISTER = 4;
	public static final short ACT_PAY = 5;
	public static final short ACT_QUERY_MONEY = 6;
	public static final short ACT_UPLOAD_SCORE = 7;
	public static final short ACT_QUERY_RANKING = 8;
	public static final short ACT_QUERY_SCORE = 9;
	public static final short ACT_QUERY_SMSCMD = 10;
	public static final short ACT_QUERY_SMSCMD2 = 12;
	public static final short ACT_QUERY_SMSCMD3 = 13;
	public static final short ACT_QUERY_SMS_ACTIVITY = 11;
	public static final short ACT_UPLOAD_SCORE_EX =14;
	public static final short ACT_UPDATE_USERDATA =15;
	/** 执行成功 */
	public static final byte RESULT_SUCCESS = 0;
	/** 网络接入被拒绝 */
	public static final byte RESULT_ACCESSDENIED = 1;
	/** 网络失败、联网异常 */
	public static final byte RESULT_NETFAILURE = 2;
	/** 其它异常 */
	public static final byte RESULT_OTHERERROR = 3;
	/**
	 * Static, so every NetPay construction rewrites the connection targets for all instances; the
	 * constructor must run before any NetSender thread reads them.
	 */
	private static String serverIP;
	private static String proxyAddress;
	private static String address;
	/**
	 * Only the queryGameSmsCmd methods store their sender here; the Watcher reads act from this
	 * field when it reports a timeout.
	 */
	NetSender netSender;
	/**
	 * Shared by the sender and watcher threads: while it is true the Watcher keeps polling, and
	 * setting it false ends every running Watcher loop.
	 */
	boolean allowWatch;

	public NetPay() {
		serverIP = "payserver.example";
		// The proxy URL is the fallback endpoint; the direct URL embeds serverIP, which proxy mode
		// also sends in the X-Online-Host header.
		proxyAddress = "http://10.0.0.172:80/payServer.do";
		address = "http://" + serverIP + "/payServer.do";
	}

	/**
	 * Receives every outcome: act is the action code, result is one of the RESULT_ constants, and
	 * strData is the server text or an error message. It runs on a sender or watcher thread, not
	 * on the caller's thread.
	 */
	public abstract void callBack(int act, int result, String strData);

	/**
	 * Carries one request: sendBytes holds the serialized payload and act is the code reported on
	 * failures; run performs the exchange on its own thread.
	 */
	class NetSender implements Runnable {
		public int act;
		public NetPay listener;
		byte[] sendBytes;
		private HttpConnection httpCon;

		public NetSender() {
		}

		private HttpConnection openLink(boolean useProxy, String address,
				String proxyAddress, String serverIP) throws Exception {
			// The third argument asks Connector for timeout exceptions, and useProxy picks between
			// the two URLs. The handle is also stored in httpCon so the finally block in run can
			// close it.
			httpCon = (HttpConnection) Connector.open(
					(!useProxy) ? address : proxyAddress,
					Connector.READ_WRITE, true);
			httpCon.setRequestMethod("POST");
			httpCon.setRequestProperty("Connection", "close");
			httpCon.setRequestProperty("Pragma", "no-cache");
			httpCon.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
			httpCon.setRequestProperty("Content-Language", "zh-cn");
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpCon.setRequestProperty("Accept", "text/plain");
			if (useProxy) {
				// With the proxy URL the real host travels in this header, letting the proxy
				// forward the POST to serverIP.
				httpCon.setRequestProperty("X-Online-Host", serverIP);
			}
			return httpCon;
		}

		public void run() {
			try {
				// Waits half a second before the first connection attempt.
				Thread.sleep(500);
				OutputStream os;
				boolean linksuccess = false;
				// The first attempt goes straight to the server. Any exception here, including a
				// SecurityException, is swallowed and only triggers the proxy retry.
				try {
					httpCon = openLink(false, address, proxyAddress, serverIP);
					os = httpCon.openOutputStream();
					os.write(sendBytes);
					os.close();
					linksuccess = true;
				} catch (Exception e) {
				}
				if (!linksuccess) {
					try {
						httpCon = openLink(true, address, proxyAddress,
								serverIP);
						os = httpCon.openOutputStream();
						os.write(sendBytes);
						os.close();
					} catch (Exception e) {
						// Both attempts failed: clear the flag so the Watcher stops, report a
						// network failure and return; the finally block still closes the
						// connection.
						allowWatch = false;
						listener.callBack(act, RESULT_NETFAILURE, "联网失败");
						return;
					}
				}
				// Blocks until the server answers. Clearing allowWatch right after means the 60 s
				// timeout covers only connecting, sending and waiting for this code, not reading
				// the body.
				int responseCode = httpCon.getResponseCode();
				allowWatch = false;
				if (responseCode == HttpConnection.HTTP_OK) {
					DataInputStream dis;
					InputStream is = httpCon.openInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buff = new byte[256];
					// Reads the body in 256-byte chunks until end of stream, so the whole reply is
					// buffered before decoding.
					while (true) {
						int readLen = is.read(buff);
						if (readLen == -1) {
							break;
						}
						baos.write(buff, 0, readLen);
					}
					buff = baos.toByteArray();
					dis = new DataInputStream(new ByteArrayInputStream(buff));
					// Reply layout: a two-byte action code, one result byte, then a writeUTF
					// string. For bytes 00 03 01 00 02 4F 4B this gives act 3, result 1 and "OK",
					// which is reported as RESULT_SUCCESS; any result byte other than 1 becomes
					// RESULT_OTHERERROR. This local act, taken from the reply, shadows the field.
					// A body shorter than this layout throws EOFException, which is reported
					// through the IOException branch.
					short act = dis.readShort();
					byte result = dis.readByte();
					String strData = dis.readUTF();
					is.close();
					listener.callBack(act, result == 1 ? RESULT_SUCCESS
							: RESULT_OTHERERROR, strData);
				} else {
					// Any status other than 200 is reported as a network failure, with the code
					// appended to the message.
					listener.callBack(act, RESULT_NETFAILURE, "联网失败 responseCode="
							+ responseCode);
				}
			} catch (IOException e) {
				e.printStackTrace();
				listener.callBack(act, RESULT_NETFAILURE, "联网IO异常");
			} catch (SecurityException e) {
				e.printStackTrace();
				listener.callBack(act, RESULT_ACCESSDENIED, "用户拒绝联网");
			} catch (Exception e) {
				e.printStackTrace();
				listener.callBack(act, RESULT_OTHERERROR, "其他异常");
			} finally {
				allowWatch = false;
				try {
					if (httpCon != null) {
						httpCon.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The sender thread starts only when a payload is present, but a Watcher is started either
		 * way, timed from now; it keeps polling only while allowWatch is true.
		 */
		public void sendData() {
			if (sendBytes != null) {
				new Thread(this).start();
			}
			Watcher watcher = new Watcher();
			watcher.startTime = System.currentTimeMillis();
			new Thread(watcher).start();
		}
	}

	class Watcher implements Runnable {
		long startTime;
		/**
		 * Timeout in milliseconds, 60 s measured from startTime.
		 */
		long overtime = 60000;

		public void run() {
			while (allowWatch) {
				// Checks every 500 ms, so a timeout is reported up to half a second after the 60 s
				// mark. Clearing the flag afterwards ends the loop, so this Watcher reports only
				// once.
				if (System.currentTimeMillis() - startTime > overtime) {
					netSender.listener.callBack(netSender.act,
							RESULT_NETFAILURE, "连接超时");
					allowWatch = false;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Payload: short action code, UTF user name, UTF password. An IOException while writing is
	 * only printed, and the bytes written so far are still sent.
	 */
	public void login(String username, String passwd) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_LOGIN;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(username);
			dos.writeUTF(passwd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Field order on the wire differs from the parameter order: action, username, password,
	 * gameCode, chargeCode, int coin, then cid, pid and subChargeCode. Those last three pass
	 * through Tools.strNull first.
	 */
	public void pay(String username, String password, String gameCode,
			String cid, String pid, String chargeCode,
			String subChargeCode, int coin) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_PAY;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(username);
			dos.writeUTF(password);
			dos.writeUTF(gameCode);
			dos.writeUTF(chargeCode);
			dos.writeInt(coin);
			dos.writeUTF(Tools.strNull(cid));
			dos.writeUTF(Tools.strNull(pid));
			dos.writeUTF(Tools.strNull(subChargeCode));
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Stores the sender in the netSender field so the Watcher can report its act. price is written
	 * as a short, keeping only its low 16 bits, so 70000 would arrive as 4464.
	 */
	public void queryGameSmsCmd(String gameCode, String channelCode, int price) {
		netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_SMSCMD;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gameCode);
			dos.writeUTF(channelCode);
			dos.writeShort(price);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();

		// sendData has already started one Watcher; this sets allowWatch and starts a second one
		// with a fresh start time.
		Watcher watcher = new Watcher();
		watcher.startTime = System.currentTimeMillis();
		this.allowWatch = true;
		new Thread(watcher).start();
	}
	/**
	 * Same request as queryGameSmsCmd, including the extra Watcher, but with action code 12.
	 */
	public void queryGameSmsCmd2(String gameCode, String channelCode, int price) {
		netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_SMSCMD2;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gameCode);
			dos.writeUTF(channelCode);
			dos.writeShort(price);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();

		Watcher watcher = new Watcher();
		watcher.startTime = System.currentTimeMillis();
		this.allowWatch = true;
		new Thread(watcher).start();
	}
	/**
	 * Same request as queryGameSmsCmd, with action code 13.
	 */
	public void queryGameSmsCmd3(String gameCode, String channelCode, int price) {
		netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_SMSCMD3;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gameCode);
			dos.writeUTF(channelCode);
			dos.writeShort(price);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();

		Watcher watcher = new Watcher();
		watcher.startTime = System.currentTimeMillis();
		this.allowWatch = true;
		new Thread(watcher).start();
	}
	/**
	 * Payload: short action code, UTF user name, UTF password; this is the login layout, told
	 * apart only by the code.
	 */
	public void queryMoney(String userName, String pwd) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_MONEY;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(userName);
			dos.writeUTF(pwd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * scoretype is written as one byte (low 8 bits), and page and rowsPerPage as shorts, so values
	 * above 32767 wrap.
	 */
	public void queryRanking(String gamecode, int scoretype, String username,
			int page, int rowsPerPage) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_RANKING;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gamecode);
			dos.writeByte(scoretype);
			dos.writeUTF(username);
			dos.writeShort(page);
			dos.writeShort(rowsPerPage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Credentials come after gamecode here, unlike uploadScore, and scoretype is the final byte.
	 */
	public void queryScore(String gamecode, String userName, String pwd,
			int scoretype) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_SCORE;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gamecode);
			dos.writeUTF(userName);
			dos.writeUTF(pwd);
			dos.writeByte(scoretype);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Payload: the action code, then the two strings in parameter order.
	 */
	public void querySmsActivity(String gatecode, String phonenumber) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_QUERY_SMS_ACTIVITY;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(gatecode);
			dos.writeUTF(phonenumber);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Same layout as updateUserData but with action code 4. Phone number and nickname pass through
	 * Tools.strNull, while user name and password go to writeUTF unchanged.
	 */
	public void register(String userName, String pwd, String phoneNumber,
			String nickName) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_REGISTER;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(userName);
			dos.writeUTF(pwd);
			dos.writeUTF(Tools.strNull(phoneNumber));
			dos.writeUTF(Tools.strNull(nickName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}

	/**
	 * Payload: action code, username, pwd, gamecode, scoreType as one byte, and score as a
	 * four-byte int.
	 */
	public void uploadScore(String username, String pwd, String gamecode,
			int scoreType, int score) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_UPLOAD_SCORE;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(username);
			dos.writeUTF(pwd);
			dos.writeUTF(gamecode);
			dos.writeByte(scoreType);
			dos.writeInt(score);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}
	
	
	/**
	 * Extends the uploadScore layout with cid and detail, both passed through Tools.strNull, and a
	 * trailing int ver.
	 */
	public void uploadScoreEx(String username, String pwd, String gamecode,
			int scoreType, int score, String cid, String detail, int ver) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_UPLOAD_SCORE_EX;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(username);
			dos.writeUTF(pwd);
			dos.writeUTF(gamecode);
			dos.writeByte(scoreType);
			dos.writeInt(score);
			dos.writeUTF(Tools.strNull(cid));
			dos.writeUTF(Tools.strNull(detail));
			dos.writeInt(ver);
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}
	
	/**
	 * Byte for byte the register layout, under action code 15.
	 */
	public void updateUserData(String username, String pwd,
			String phonenumber, String nickname) {
		NetSender netSender = new NetSender();
		netSender.listener = this;
		netSender.act = ACT_UPDATE_USERDATA;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(netSender.act);
			dos.writeUTF(username);
			dos.writeUTF(pwd);
			dos.writeUTF(Tools.strNull(phonenumber));
			dos.writeUTF( Tools.strNull(nickname));
		} catch (IOException e) {
			e.printStackTrace();
		}
		netSender.sendBytes = baos.toByteArray();
		netSender.sendData();
	}
}
