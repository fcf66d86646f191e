/**
 * Callback for purchase outcomes: chargeResult receives one of the three result codes with a
 * message, and saveBuyInfo receives a purchase-info string.
 */
public interface PayListener {
	public static final int CHARGE_RESULT_SUCCESS = 0;// 购买成功
	public static final int CHARGE_RESULT_FAILURE = 1;// 购买失败
	public static final int CHARGE_RESULT_ACCESSDENY = 2;// 拒绝访问

	/**
	 * 充值结果
	 */
	void chargeResult(int result, String msg);

	void saveBuyInfo(String buyInfo);
}
