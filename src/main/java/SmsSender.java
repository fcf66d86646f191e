/*
 * Sends one text message on a background thread and reports the outcome through a PayListener.
 * charge builds a new sender for each request, fills in the message body, number and listener, and
 * starts a thread. run waits one second, sends through the wireless messaging API, and reports
 * code 0 on success, 2 on a SecurityException and 1 on any other exception. Requests share no
 * instance state.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 计费短代，对于计费类型的短信，应该用此类。
 * 
 *
 */
public final class SmsSender implements Runnable {
	
	private String cmd = null;
	private String tel_number = null;
	
	private PayListener smsListener;

	/**
	 * Private, so instances are made only through charge.
	 */
	private SmsSender(){}
	
	/**
	 * 计费信息定制。
	 */
	public static final void charge(String cmd, String tel_number, PayListener listener){
		SmsSender send = new SmsSender();
		send.cmd = cmd;
		send.tel_number = tel_number;
		send.smsListener = listener;
		new Thread(send).start();
	}

	public void run() {		
		try {
			Thread.sleep(1000);//延时1秒
			// With a null number nothing is sent and the listener is never called.
			if(tel_number != null) {
				System.out.println("发送" + cmd + "到" + tel_number);
				send(cmd, "sms://"+tel_number);
				// Reached only if send returned without throwing.
				smsListener.chargeResult(0, null);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			smsListener.chargeResult(2, null);
		} catch (Exception e){
			e.printStackTrace();
			smsListener.chargeResult(1, null);
		}
	}
		
	/************************************************************************/
	/** 这部分为底层短信功能实现。											   **/
	/************************************************************************/

	private void send(String cmd, String address) throws Exception {
		MessageConnection conn = (MessageConnection) Connector.open(address);
		TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
		msg.setPayloadText(cmd);
		// A message with no segments cannot be sent. The connection is closed and an exception is
		// thrown, which run reports as code 1.
		if(conn.numberOfSegments(msg) <= 0) {
			conn.close();
			throw new Exception();
		}
		conn.send(msg);
		conn.close();		
	}	
}
