/*
 * Stand-in for the operator billing SDK. No fee is ever charged here: checkFee answers
 * unpaid (smsFail) on its own thread after it has returned. Only a test's own call of
 * answerPaidForTest makes it answer smsOK instead.
 */
package cn.game189.sms;

public final class SMS {
	private static boolean paid;

	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static boolean checkFee(final String feeName, Object activity,
			final SMSListener listener, String feeCode, String tip, String okInfo) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				if (paid) {
					listener.smsOK(feeName);
				} else {
					listener.smsFail(feeName, 1);
				}
			}
		}.start();
		return true;
	}
}
