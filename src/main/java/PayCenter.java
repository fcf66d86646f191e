/*
 * Drives one purchase through a shared Browser screen, offering SMS payment and, when the MIDlet
 * property "usecoin" is true, coin payment. The five-argument pay stores the price, codes and
 * info, then either shows a choice screen or starts SmsService at once. Button presses come back
 * through compBack, which starts the picked service from the choice screen and otherwise forwards
 * to the active service. Results return through chargeResult, which reports to the caller's
 * listener. The state byte gates everything: in state_none nothing is painted and no input reaches
 * the browser.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 充值中心。统一管理短信购买和逍遥币购买。
 */
public class PayCenter implements PayListener, BrowserListener {
	/**
	 * Stored by the five-argument pay so that compBack can hand the same values to whichever
	 * service the user picks.
	 */
	private String chargeCode;// 要购买的代码
	private String subChargeCode;// 要购买的子代码
	private String payInfo;// 计费信息
	private int price;// 价格

	/**
	 * Stays false when the usecoin property is absent, so only SMS payment is offered.
	 */
	private boolean useCoin;// 是否可以使用逍遥币购买
	/**
	 * Current screen; state_none hides the browser, and paint and input do nothing.
	 */
	private byte state;
	private final byte state_none = 0;
	private final byte state_choose = 1;// 选择充值方式
	private final byte state_smsPay = 2;// 短信充值
	private final byte state_coinPay = 3;// 逍遥币充值

	/**
	 * Set only by the five-argument pay and null until then; chargeResult and saveBuyInfo forward
	 * to it.
	 */
	private PayListener theListener;

	// 中心面板
	private BLabel payInfoLabel;
	private BButton smsButton;
	private BButton coinButton;

	/**
	 * Browser focus saved when leaving the choice screen and restored by setState on return; -1
	 * means nothing to restore.
	 */
	private int focusIndex;
	private Browser browser;// 使用界面浏览器
	private SmsService smsService;
	private CoinService coinService;

	/**
	 * 计费界面包括要显示的信息，价格等
	 * 
	 * @param midlet
	 * @param width
	 * @param height
	 */
	public PayCenter(MIDlet midlet, int width, int height) {
		String usecoinStr = midlet.getAppProperty("usecoin");

		if (usecoinStr != null) {
			useCoin = Tools.str2boolean(usecoinStr);
		}

		// Starts hidden in state_none; nothing shows until a pay call.
		focusIndex = -1;

		browser = new Browser(midlet, width, height);
		browser.setBrowserListener(this);
		browser.setShowTitle(true);

		smsService = new SmsService(browser);
		coinService = new CoinService(browser);

		setState(state_none);
	}

	public void paint(Graphics g) {
		if (state != state_none) {
			browser.paint(g);
		}

	}

	public void keyPressed(int keyCode) {
		if (state != state_none) {
			browser.keyPressed(keyCode);
		}

	}

	public void pointerPressed(int x, int y) {
		if (state != state_none) {
			browser.pointerPressed(x, y);
		}

	}

	public void pointerDragged(int x, int y) {

		if (state != state_none) {
			browser.pointerDragged(x, y);
		}
	}

	/**
	 * Clears the browser on every change and rebuilds widgets only for state_choose. Every caller
	 * starts a service after setState, so the clear runs before the service uses the browser.
	 */
	private void setState(byte state) {
		this.state = state;

		browser.clear();

		StringBuffer sb = new StringBuffer();

		if (state == state_choose) {
			// 显示选择充值方式的界面
			sb.append(payInfo + "\n ");

			payInfoLabel = new BLabel(sb.toString(), "\n");

			smsButton = new BButton("短信购买");
			coinButton = new BButton("逍遥币购买");

			browser.add(payInfoLabel);
			browser.add(smsButton);
			browser.add(coinButton);

			// The saved focus is restored once and then reset, so a fresh choice screen keeps the
			// browser's default focus.
			if (focusIndex >= 0) {
				browser.setFocusComp(focusIndex);
				focusIndex = -1;
			}

		}

		// The soft-key labels are set for every state, including state_none.
		browser.setOkReturnStr("确认", "返回");

	}

	/**
	 * 开始计费
	 * 
	 * @param price
	 * @param chargeCode
	 * @param payInfo
	 * @param listener
	 */
	public void pay(int price, String chargeCode, String payInfo,
			PayListener listener) {
		// Same as the five-argument form with no sub code.
		pay(price, chargeCode, null, payInfo, listener);
	}

	public void pay(int price, String chargeCode, String subChargeCode,
			String payInfo, PayListener listener) {
		this.price = price;
		this.chargeCode = chargeCode;
		this.subChargeCode = subChargeCode;
		this.payInfo = payInfo;

		theListener = listener;

		// With coins allowed the user chooses first; otherwise SMS payment starts directly with
		// this object as listener.
		if (useCoin) {
			setState(state_choose);

		} else {
			setState(state_smsPay);
			smsService.smsPay(price, chargeCode, subChargeCode, payInfo, this);
		}

	}

	/**
	 * 按指定的发送内容和号码进行短信计费。
	 * 
	 * @param cmds
	 * @param phonenumbers
	 * @param fixedSendInfos
	 * @param payInfo
	 * @param chargeCode
	 * @param listener
	 */
	public void pay(String[] cmds, String[] phonenumbers,
			String[] fixedSendInfos, String payInfo, String chargeCode,
			PayListener listener) {
		// Skips the choice screen and leaves the stored fields and theListener unchanged; results
		// go straight to the given listener.
		setState(state_smsPay);

		smsService.smsPay(cmds, phonenumbers, fixedSendInfos, payInfo,
				chargeCode, listener);

	}

	/**
	 * 充值结果
	 */
	public void chargeResult(int result, String msg) {
		// The incoming msg is ignored and fixed texts are sent. When coins are allowed, a failure
		// only returns to the choice screen so another method can be tried, and the listener is
		// not told.
		if (result == CHARGE_RESULT_SUCCESS) {
			setState(state_none);
			theListener.chargeResult(CHARGE_RESULT_SUCCESS, "购买成功");
		} else {
			if (useCoin) {
				setState(state_choose);
			} else {
				setState(state_none);
				theListener.chargeResult(CHARGE_RESULT_FAILURE, "购买失败");
			}

		}
	}

	public void saveBuyInfo(String buyInfo) {
		theListener.saveBuyInfo(buyInfo);
	}

	/**
	 * Focus is read before setState rebuilds the screen, so the choice screen can restore it after
	 * a failed payment. Pressing the return soft key on the choice screen counts as a failed
	 * purchase.
	 */
	public void compBack(BComponent comp) {
		if (state == state_choose) {
			focusIndex = browser.getFocusIndex();

			if (comp.equals(smsButton)) {

				setState(state_smsPay);
				smsService.smsPay(price, chargeCode, subChargeCode, payInfo, this);

			} else if (comp.equals(coinButton)) {
				setState(state_coinPay);
				coinService.coinPay(price, chargeCode, subChargeCode, payInfo, this);
			} else if (comp.equals(browser.getReturnSoft())) {
				setState(state_none);
				theListener.chargeResult(CHARGE_RESULT_FAILURE, "购买失败");
			}
		} else if (state == state_smsPay) {
			smsService.compBack(comp);
		} else if (state == state_coinPay) {
			coinService.compBack(comp);
		}

	}

	/**
	 * 是否显示网址。
	 * 
	 * @param showEldatoUrl
	 */
	public void setShowEldatoUrl(boolean showEldatoUrl) {
		browser.setShowEldatoUrl(showEldatoUrl);
	}

	public void setSwapSoftButton(boolean swapSoftButton) {
		browser.setSwapSoftButton(swapSoftButton);
	}
}
