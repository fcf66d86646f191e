/*
 * Runs an in-game coin purchase flow on screens drawn by a Browser. coinPay stores the price,
 * charge codes and listener, loads saved credentials from a record store, shows the info screen,
 * and logs in automatically when both a username and a password were saved. Each user action
 * arrives in compBack, which acts according to the current state: it switches screens, checks
 * input, or starts a network request through connectService. Replies come back through
 * CoinNetPay.callBack, which fills in the login fields, moves to the success screen, or follows a
 * registration with a login. coinPay must run before any action, because it sets the listener that
 * compBack reports to.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 充值服务
 */
public class CoinService implements BrowserListener {

	final private byte state_none = 0;

	final private byte state_info = 1;

	final private byte state_login = 2;

	final private byte state_register = 3;

	final private byte state_success = 4;

	/**
	 * The current screen; compBack decides what a pressed component means from this value.
	 */
	private byte state;

	private BLabel payInfoLabel;

	private BButton payButton;

	private BButton tologButton;

	private BButton toRegButton;

	private BLabel successLabel;

	private BLabel wapInfo;

	private BButton wapButton;

	private BLabel usernameLabel;

	private BTextField usernameTextField;

	private BLabel passwordLabel;

	private BTextField passwordTextField;

	private BCheckBox savePasswordChckBox;

	private BButton loginButton;

	private BLabel nicknameLabel;

	private BTextField nicknameTextField;

	private BLabel phoneLabel;

	private BTextField phoneTextField;

	private BLabel regInfoLabel;

	private BButton regButton;

	private Browser browser;

	private String cid;

	private String gid;

	private String pid;

	private String chargeCode;

	private String subChargeCode;

	private int coinPrice;

	private String payInfo;

	private String paySuccessStr;

	private PayListener theListener;

	private String username;

	private String password;

	private String usernickName;

	private int userCoin;
	
	/**
	 * A percentage of the original price: 100 means no discount and 0 means free.
	 */
	private byte discount;

	// 保存了账号和密码信息的rms
	private String coinUserInfoRmsName = "coin_userinfo_record";

	// 是否是保存密码
	private boolean savePassword;

	// 是否已经登录
	private boolean logged;

	/**
	 * Reads cid, gid and pid from the application properties and uses a fixed default when a
	 * property is missing or empty.
	 */
	public CoinService(Browser b) {
		browser = b;
		cid = b.getMIDlet().getAppProperty("cid");
		gid = b.getMIDlet().getAppProperty("gid");
		pid = b.getMIDlet().getAppProperty("pid");
		if (cid == null || cid.equals("")) {
			cid = "18";
		}
		if (gid == null || gid.equals("")) {
			gid = "100";
		}
		if (pid == null || pid.equals("")) {
			pid = "58";
		}

		// Empty strings rather than null keep the equals checks in coinPay and the login form
		// working before any credentials are loaded.
		username = "";
		password = "";
		setState(state_none);
	}

	/**
	 * Clears the browser and builds fresh components for the new state. The component fields are
	 * replaced each time, so compBack compares against the newest instances.
	 */
	private void setState(byte s) {
		state = s;
		browser.clear();

		StringBuffer sb = new StringBuffer();

		if (state == state_info) {
			sb.append(payInfo);
			sb.append("\n ");
			if (logged) {
				sb.append("\n用户："
						+ (usernickName.equals("") ? username : usernickName));
				sb.append("\n账户金额：" + userCoin + " 逍遥币");
				sb.append("\n购买原价：" + coinPrice + " 逍遥币");
				String discountStr;
				if(discount == 100){
					discountStr = "无（欲享受折扣，登录官方网站wap.coinsite.example咨询）";
				}else if(discount == 0){
					discountStr = "免费购买";
				}else{
					// For example, discount 85 gives "8" plus ".5", which becomes "8.5 折".
					// Discount 80 gives "8 折", because a zero remainder adds nothing.
					String dis1 = discount/10 + "";
					String s2="";
					if(discount%10>0){
						s2 = "." + discount%10;
					}
					discountStr = dis1 + s2 + " 折（欲享受更多折扣，登录官方网站wap.coinsite.example咨询）";
				}
				sb.append("\n享受折扣："+ discountStr);
				// Integer arithmetic: a price of 50 at discount 85 gives 4250/100 = 42.
				// Multiplying first keeps the digits that dividing first would lose.
				sb.append("\n折后价格："+ (coinPrice*discount/100) +" 逍遥币");
				sb.append("\n(1元 = 10逍遥币)");
				sb.append("\n ");
			}
			payInfoLabel = new BLabel(sb.toString(), "\n");
			browser.add(payInfoLabel);

			// The pay button exists only when logged in, which is why compBack checks for it only
			// in the logged branch.
			if (logged) {
				payButton = new BButton("确认购买");
				tologButton = new BButton("切换账户");
				toRegButton = new BButton("注册新账户");
				browser.add(payButton);
				browser.add(tologButton);
				browser.add(toRegButton);
			} else {
				tologButton = new BButton("登录账户");
				toRegButton = new BButton("注册账户");
				browser.add(tologButton);
				browser.add(toRegButton);
			}

			wapInfo = new BLabel("可以使用逍遥社区wap.coinsite.example账号登录。", null);
			browser.add(wapInfo);
			wapButton = new BButton("进入逍遥社区");
			browser.add(wapButton);
		} else if (state == state_login) {
			usernameLabel = new BLabel("账号：", null);
			usernameTextField = new BTextField((byte) 0,
					username, "账号");

			passwordLabel = new BLabel("密码：", null);
			passwordTextField = new BTextField((byte) 1, password, "密码");
			savePasswordChckBox = new BCheckBox("记住密码");
			// The checkbox reflects savePassword, which loadUserData may already have set.
			savePasswordChckBox.setChoose(savePassword);

			loginButton = new BButton("登录");

			browser.add(usernameLabel);
			browser.add(usernameTextField);
			browser.add(passwordLabel);
			browser.add(passwordTextField);
			browser.add(savePasswordChckBox);
			browser.add(loginButton);
		} else if (state == state_register) {
			usernameLabel = new BLabel("账号：(长度2到15位)", null);
			// Unlike the login form, the registration form always starts empty.
			usernameTextField = new BTextField((byte) 0, "",
					"账号");

			passwordLabel = new BLabel("密码：(长度6到15位)", null);
			passwordTextField = new BTextField((byte) 1, "", "密码");

			nicknameLabel = new BLabel("昵称：", null);
			nicknameTextField = new BTextField((byte) 0, "",
					"昵称");
			phoneLabel = new BLabel("电话号码：", null);
			phoneTextField = new BTextField((byte) 0, "",
					"电话号码");

			regInfoLabel = new BLabel("注：不要起“游客”、“管理员”、“版主”等会引起混乱的用户名，请填写真实电话号码。", null);
			regButton = new BButton("注册");

			browser.add(usernameLabel);
			browser.add(usernameTextField);
			browser.add(passwordLabel);
			browser.add(passwordTextField);
			browser.add(nicknameLabel);
			browser.add(nicknameTextField);
			browser.add(phoneLabel);
			browser.add(phoneTextField);
			browser.add(regInfoLabel);
			browser.add(regButton);
		} else if (state == state_success) {
			sb.append(paySuccessStr);
			sb.append("\n请按“返回”回到游戏");
			successLabel = new BLabel(sb.toString(), "\n");
			browser.add(successLabel);
		}
		// The success screen leaves the OK label blank, so only the return key is offered.
		if (state == state_success) {
			browser.setOkReturnStr("", "返回");
		} else {
			browser.setOkReturnStr("确认", "返回");
		}
	}

	// 以下为动作处理
	public void compBack(BComponent comp) {
		int i = 0;

		if (state == state_info) {
			// Returning from the info screen cancels the purchase: it ends the session and reports
			// code 1 to the listener.
			if (comp.equals(browser.getReturnSoft())) {
				clearData();
				setState(state_none);
				theListener.chargeResult(1, "购买失败");
			}
			if(comp.equals(wapButton)){
				try {
					browser.getMIDlet().platformRequest("http://wap.coinsite.example");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			}else if (logged) {
				if (comp.equals(payButton)) {
					connectService((short) 5);
				} else if (comp.equals(tologButton)) {
					setState(state_login);
				} else if (comp.equals(toRegButton)) {
					setState(state_register);
				}
			} else {
				if (comp.equals(tologButton)) {
					setState(state_login);
				} else if (comp.equals(toRegButton)) {
					setState(state_register);
				}
			}
		} else if (state == state_login) {
			if (comp.equals(usernameTextField)) {
				usernameTextField.input();
			} else if (comp.equals(passwordTextField)) {
				passwordTextField.input();
			} else if (comp.equals(savePasswordChckBox)) {
				// The toggle lives in a field, so it survives a screen rebuild. It is written to
				// storage only when saveUserData runs.
				savePassword = !savePassword;
				savePasswordChckBox.setChoose(savePassword);
			} else if (comp.equals(loginButton)) {
				if (usernameTextField.getString().equals("")
						|| passwordTextField.getString().equals("")) {
					browser.setMessage("请输入您的账号和密码");
				} else {
					// The entered credentials replace the stored ones before the request is sent,
					// so they stay in place even if the login fails.
					username = usernameTextField.getString();
					password = passwordTextField.getString();
					connectService((short) 3);
				}
			} else if (comp.equals(browser.getReturnSoft())) {
				setState(state_info);
			}
		} else if (state == state_register) {
			if (comp.equals(usernameTextField)) {
				usernameTextField.input();
			} else if (comp.equals(passwordTextField)) {
				passwordTextField.input();
			} else if (comp.equals(phoneTextField)) {
				phoneTextField.input();
			} else if (comp.equals(nicknameTextField)) {
				nicknameTextField.input();
			} else if (comp.equals(regButton)) {
				String regUsername = usernameTextField.getString();
				String regPassword = passwordTextField.getString();
				String regPhone = phoneTextField.getString();

				// The checks run in order: required fields, username length 2 to 15, password
				// length 6 to 15, then digits only in the phone number. The first failure shows a
				// message and sends no request. The nickname is optional.
				if (regUsername.equals("") || regPassword.equals("")
						|| regPhone.equals("")) {
					browser.setMessage("请输入您的账号、密码和手机号码");
					return;
				}
				if (regUsername.length() < 2 || regUsername.length() > 15) {
					browser.setMessage("账号长度必须在2到15位之间");
					return;
				}
				if (regPassword.length() < 6 || regPassword.length() > 15) {
					browser.setMessage("密码长度必须在6到15位之间");
					return;
				}
				boolean phoneCheck = true;
				// For example, "138a" stops at index 3 and is rejected.
				for (i = 0; i < regPhone.length(); i++) {
					if (regPhone.charAt(i) < '0' || regPhone.charAt(i) > '9') {
						phoneCheck = false;
						break;
					}
				}
				if (!phoneCheck) {
					browser.setMessage("请输入正确的手机号码");
					return;
				}
				connectService((short) 4);
			} else if (comp.equals(browser.getReturnSoft())) {
				setState(state_info);
			}
		} else if (state == state_success) {
			if (comp.equals(browser.getReturnSoft())) {
				clearData();
				setState(state_none);
				// Code 0 tells the listener the purchase succeeded. The purchase itself was
				// recorded earlier in callBack.
				theListener.chargeResult(0, "购买成功");
			}
		}
	}

	public void coinPay(int coinPrice, String chargeCode, String subChargeCode,
			String payInfo, PayListener theListener) {
		// Converts the incoming price: 200 becomes 20 and 50 becomes 500.
		if (coinPrice >= 100) {
			this.coinPrice = coinPrice / 10;
		} else {
			this.coinPrice = coinPrice * 10;
		}

		this.chargeCode = chargeCode;
		this.subChargeCode = subChargeCode;
		this.payInfo = payInfo;
		this.theListener = theListener;
		// Loads credentials before the info screen is built, so that screen and the automatic
		// login below can use them.
		loadUserData();

		setState(state_info);

		// A password is present only if it was saved with savePassword set to true, so only those
		// users are logged in automatically.
		if (!username.equals("") && !password.equals("")) {
			connectService((short) 3);
		}
	}

	/**
	 * Type 3 is login, 4 is register and 5 is pay. The same codes return as act in callBack. Each
	 * call creates a new CoinNetPay and shows a wait tip, which callBack closes.
	 */
	private void connectService(short type) {
		CoinNetPay conn = new CoinNetPay();

		if (type == 5) {
			conn.pay(username, password, gid, cid, pid, chargeCode,
					subChargeCode, coinPrice);
			browser.showTip("购买中，请稍候");
		} else if (type == 3) {
			conn.login(username, password);
			browser.showTip("登录中，请稍候");
		} else if (type == 4) {
			// Reads straight from the registration fields, so this must run while the registration
			// form's components exist.
			String regUsername = usernameTextField.getString();
			String regPassword = passwordTextField.getString();
			String regPhone = phoneTextField.getString();
			String regNickname = nicknameTextField.getString();

			conn.register(regUsername, regPassword, regPhone, regNickname);
			browser.showTip("注册中，请稍候");
		} else {
			System.out.println("联网请求类型错误：" + type);
		}
	}

	/**
	 * Runs when a purchase ends. If the password is not to be kept, it is erased and the store
	 * rewritten; the username is kept. Nothing changes when no one is logged in.
	 */
	private void clearData() {
		if (logged) {
			if (!savePassword) {
				password = "";
				saveUserData();
			}
			logged = false;
		}
	}

	/**
	 * Deletes and recreates the store so it holds a single record: a boolean flag, the username in
	 * UTF, then the password or an empty string.
	 */
	private void saveUserData() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(coinUserInfoRmsName, true);
			rs.closeRecordStore();
			RecordStore.deleteRecordStore(coinUserInfoRmsName);
			rs = RecordStore.openRecordStore(coinUserInfoRmsName, true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// The layout here must match the read order in loadUserData.
			dos.writeBoolean(savePassword);
			dos.writeUTF(username);
			dos.writeUTF(savePassword ? password : "");

			byte[] data = baos.toByteArray();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUserData() {
		byte[] data = null;
		try {
			// Opening with false throws RecordStoreNotFoundException when the store does not
			// exist. That exception is caught silently, so data stays null and the fields stay
			// unchanged.
			RecordStore rs = RecordStore.openRecordStore(coinUserInfoRmsName,
					false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null,
						false);
				// Only the first record is read, which matches the single record that saveUserData
				// writes.
				if (enumRec.hasNextElement()) {
					int rId = enumRec.nextRecordId();
					data = rs.getRecord(rId);
				}
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}

		if (data != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);

				savePassword = dis.readBoolean();
				username = dis.readUTF();
				// The password is read only when the flag is set. Otherwise the current password
				// value is kept.
				if (savePassword) {
					password = dis.readUTF();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the result of each request. As an inner class, it updates the fields of its
	 * CoinService directly.
	 */
	class CoinNetPay extends NetPay {

		public void callBack(int act, int result, String str) {
			browser.endTip();

			if (result == 0) {
				if (act == 3) {
					// Login success takes the nickname, coin balance and discount from the reply,
					// rebuilds the info screen, then saves the credentials.
					logged = true;
					usernickName = Tools.getStrProperty(str, "nickname");
					userCoin = Tools.getIntProperty(str, "coin");
					discount = Tools.getByteProperty(str, "discount");
					setState(state_info);
					saveUserData();
				} else if (act == 5) {
					// The listener records the charge code before the success screen appears.
					// chargeResult follows later, when the user presses return.
					theListener.saveBuyInfo(chargeCode);
					paySuccessStr = str;
					setState(state_success);
				} else if (act == 4) {// 注册成功，转为登录操作
					// After a successful registration, logs in with the credentials still in the
					// registration form.
					username = usernameTextField.getString();
					password = passwordTextField.getString();
					connectService((short) 3);
				}
			} else {
				// Any nonzero result shows the reply text as a message and leaves the screen as it
				// was.
				browser.setMessage(str);
			}

			System.out.println(str);
		}

	}

}
