/*
 * Starts an SMS fee charge and reports the result to a PayListener: 0 on success, 1 on failure or
 * cancel, always with an empty message.
 */
import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import org.meteoroid.core.MeteoroidActivity;

public class DianXinPay {
	/**
	 * Only one listener is kept, so a second call before the first callback sends the first result
	 * to the newer listener.
	 */
	private static PayListener theListener;

	public static void payDianXin(String code, int price, String chargingNote,
			PayListener listener) {
		theListener = listener;
		SMS.checkFee(chargingNote + System.currentTimeMillis(),
				MeteoroidActivity.self, new SMSListener() {
					@Override
					public void smsFail(String feeName, int errorCode) {
						theListener
								.chargeResult(1, "");
					}

					@Override
					public void smsOK(String feeName) {
						theListener.chargeResult(0,
								"");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
						theListener
								.chargeResult(1, "");
					}
				}, code, chargingNote + ",点击确定将会发送一条" + price + "元短信,不含信息费.",
				"发送成功!");
	}
}
