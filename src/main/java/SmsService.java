/*
 * Runs a premium-SMS purchase flow as a byte state machine. smsPay prepares a charge; setState
 * redraws the Browser screen and soft-key labels for each state; compBack handles the OK and
 * return soft keys; chargeResult takes SmsSender's result and either advances to the next message
 * or finishes. getGateParams turns gate text into the parallel arrays precmd/fullcmd, cmdnumber
 * and gateMsg, all indexed by sendtimes. That gate text comes from a network reply, the record
 * store or the bundled /ui/gate.bin. Four record stores keep partly sent counts per charge code,
 * the gate text, the last lottery date and the buy-N-get-M counters across runs.
 */
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.meteoroid.core.MeteoroidActivity;

/**
 * <p>
 * 短信服务
 */
public class SmsService implements PayListener, BrowserListener {
	// 状态
	private static final byte STATE_NONE = 0;
	/**
	 * Each state below selects one screen in setState and one branch in compBack; STATE_NONE above
	 * leaves an empty screen with the flow idle.
	 */
	private static final byte STATE_LOTTERY = 1;
	private static final byte STATE_LOTTERY_RESULT = 2;
	private static final byte STATE_NETLINK = 3;
	private static final byte STATE_NETCANCEL = 4;
	private static final byte STATE_NETACCESSDENY = 5;
	private static final byte STATE_SHOWINFO = 6;
	private static final byte STATE_SENDING = 7;
	private static final byte STATE_SMSCANCEL = 8;
	private static final byte STATE_SUCCESS = 9;
	private static final byte STATE_SMSACCESSDENY = 10;
	private static final byte STATE_FAILURE = 11;
	private static final byte STATE_NOSIM = 12;
	private static final byte STATE_HANDSEL = 13;

	/**
	 * Key for the interrupted-send records and the value passed to saveBuyInfo when a purchase
	 * completes.
	 */
	private String chargeCode;
	/**
	 * Doubles as the index into precmd, fullcmd, cmdnumber and gateMsg; it is restored from the
	 * interrupted-send record at the start of each purchase, so a resumed purchase continues at
	 * the first unsent message.
	 */
	private byte sendtimes;// 某指令码已经发送的次数
	private String[] precmd; // 除固定第一条外需匹配的后缀指令码
	private String[] cmdnumber;// 本地区对应的短信号码
	private String[] fullcmd;// 完整的指令码(全代码指令模式)
	private String subcmd;// 指令的统一后缀
	private String[] fixedSendMsg;// 固定指令模式下各个条数发送过程中的说明
	/**
	 * Gate ids usable in the current area; loopSendIndex selects which one getGateParams reads,
	 * and the fixed-command smsPay sets a one-element array so the rotation stays at 0.
	 */
	private int[] gateNumbers;
	private String gateInfo;// 通道信息

	/**
	 * 1 sends precmd plus subcmd, 2 sends fullcmd as given, 3 sends one free first message and
	 * then the paid ones, 4 sends a free confirm message before every paid one; getGateParams
	 * overwrites it from the gate text.
	 */
	private byte mode;
	/**
	 * Passed to getGateParams, which multiplies values under 100 by 100, so 2 and 200 both mean
	 * 200 units there.
	 */
	private short currentPrice;
	private String gid;
	private String cid;
	private String sid;
	private String pid;
	private PayListener theListener;
	private Browser browser;
	private BLabel infoLabel;
	/**
	 * Set only for modes 3 and 4, and shown as whole yuan by integer division by 100 (a 150 price
	 * shows as 1).
	 */
	private int selectGatePrice;// 使用的通道的价格
	private String paySavedText; // 支付前显示的文字
	/**
	 * Record store holding one UTF string, the last gate text saved by saveGateInfoToRms.
	 */
	private String gateInfoRmsName = "gateinfoex";
	/**
	 * Record store holding the interrupted-send table written by saveInterreptChargeToRms.
	 */
	private String chargeInfoRmsName = "sendtimes";
	/**
	 * Parallel to interreptSendAmount: entry i holds how many messages were sent for charge code i
	 * before the user left.
	 */
	private String[] interreptSendChargeCodes;
	private byte[] interreptSendAmount;
	/**
	 * Cleared by the JAD property net=0, which makes canLottery return false so the network offer
	 * is never shown.
	 */
	private boolean useNetUpdate = true;
	private String[] gateMsg;
	private String smscNumber;
	/**
	 * Counts network retries; once above 0 the access-denied screen shows the "retry failed" text
	 * instead of the retry prompt.
	 */
	private int netRetryAmount;
	/**
	 * Area label from checkSMSC, used by getGateParams as the key of a per-area gate list; stays
	 * null if the subscriber id matches no prefix.
	 */
	private String localArea;
	private GetGateInfoByNet getGateInfoByNet;
	private String lotteryResultMsg;
	private boolean lotteryResultSuccess;
	/**
	 * These four buy-N-get-M counters are stored in the handselRecord store as four bytes in this
	 * order.
	 */
	private int needBuyAmount;
	private int handselAmount;
	private int haveBuyAmount;
	private int haveHandselAmount;
	/**
	 * Milliseconds the modes 3 and 4 wait after the free message before showing the next screen; a
	 * positive delay value in the gate text replaces it for all later purchases.
	 */
	private static int delayTime = 3000;
	private String firstcmd;// 第一条指令
	private String firstnumber;// 第一条指令的地址
	private String firstmsg;// 第一条确认短信的提示内容
	private boolean haveSendFirstCmd;
	private boolean haveSendComfirmCmd;
	/**
	 * Static, so it outlives this instance; it advances after each completed purchase so the next
	 * purchase uses the next id in gateNumbers.
	 */
	private static int loopSendIndex;// 轮询发送时当前的发送下标
	private static String[][] smscenter = new String[][] { { "联通", "86130" }, { "北京", "1380010" }, { "天津", "1380022" },
			{ "河北", "1380031", "1380033" }, { "山西", "1380035", "1380034" }, { "内蒙古", "1380047", "1380048" },
			{ "辽宁", "1380024", "1380041", "1380042" }, { "吉林", "1380043" }, { "黑龙江", "1380045" },
			{ "上海", "1380021", "1380024" }, { "江苏", "1380051", "1380025", "1380052" },
			{ "浙江", "1380057", "1380058" }, { "安徽", "1380055", "1380056" }, { "福建", "1380059" },
			{ "江西", "1380079", "1380070" }, { "山东", "1380053", "1380063", "1380054" }, { "河南", "1380037", "1380039" },
			{ "湖北", "1380027", "1380071", "1380072" }, { "湖南", "1380073", "1380074" },
			{ "广东", "1380020", "1380075", "1380076", "1380066" }, { "广西", "1380077" }, { "海南", "1380089" },
			{ "重庆", "1380023" }, { "四川", "1380028", "1380081", "1380082", "1380083" }, { "贵州", "1380085" },
			{ "云南", "1380087", "1380088" }, { "陕西", "1380029", "1380091" }, { "甘肃", "1380093", "1380094" },
			{ "青海", "1380097" }, { "宁夏", "1380095" }, { "新疆", "1380099", "1380090" } };
	/**
	 * Read by compBack and by the network callback to decide which transitions apply.
	 */
	private byte state;

	/**
	 * When true, both smsPay overloads report success at once without sending anything.
	 */
	private boolean freePay;// 标识是否是免费的支付

	/**
	 * 构造函数
	 * 
	 * @param browser
	 *            用于显示界面的浏览器实例
	 */
	public SmsService(Browser browser) {
		// Property defaults apply when a value is missing or empty; sid has no default and is
		// simply left off subcmd when null.
		this.browser = browser;
		cid = browser.getMIDlet().getAppProperty("cid");
		sid = browser.getMIDlet().getAppProperty("sid");
		gid = browser.getMIDlet().getAppProperty("gid");
		pid = browser.getMIDlet().getAppProperty("pid");
		if (cid == null || cid.equals("")) {
			cid = "18";
		}
		if (gid == null || gid.equals("")) {
			gid = "100";
		}
		if (pid == null || pid.equals("")) {
			pid = "01";
		}

		// Only the exact value "0" turns the network offer off; any other value or no value leaves
		// it on.
		String net = browser.getMIDlet().getAppProperty("net");
		if (net != null && net.equals("0")) {
			System.out.println("无联网优惠版本");
			useNetUpdate = false;
		}

		String freePayStr = browser.getMIDlet().getAppProperty("freePay");
		if (freePayStr != null) {
			freePay = Tools.str2boolean(freePayStr);
		}

		// 读取rms中间断计费信息
		readInterreptChargeFromRms();
	}

	/**
	 * 设置各个流程状态
	 * 
	 * @param state
	 *            状态
	 */
	private void setState(byte state) {
		// Every transition goes through here: the new state is stored and the browser cleared
		// before the screen for that state is built.
		this.state = state;
		browser.clear();

		StringBuffer sb = new StringBuffer();
		if (state == STATE_NONE) {
			// An empty label is passed below for any key that compBack ignores in that state.
			browser.setOkReturnStr("确定", "返回");
		} else if (state == STATE_HANDSEL) {
			sb.append("您参加了今天买" + needBuyAmount + "送" + handselAmount + "的优惠活动，之前已购买了" + haveBuyAmount
					+ "条计费点，因此本条计费点免费，按继续直接免费获得。");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("继续", "返回");
		} else if (state == STATE_NOSIM) {// 没有SIM卡或手机不在线，不能购买
			sb.append("手机没插SIM卡或无信号，无法继续购买。");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "返回");
		} else if (state == STATE_LOTTERY) {// 抽奖
			sb.append("尊敬的玩家！您有每天一次的联网优惠活动(使用网络流量不到1K)，可获得当天的购买优惠奖励(省25%的费用)，节假日或新游戏上市时会有更大优惠(省33%的费用)，切勿错过！");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("参加", "弃权");
		} else if (state == STATE_LOTTERY_RESULT) {// 是否免费显示
			sb.append(lotteryResultMsg);
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("继续", "");
		} else if (state == STATE_NETLINK) {// 联网中
			sb.append("正在获取优惠活动中，请稍等...");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "返回");
		} else if (state == STATE_NETCANCEL) {// 网络中断
			sb.append("获取优惠活动过程未完成，按“返回”继续抽奖，按“下一步”放弃抽奖继续下一步购买流程。");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("下一步", "返回");
		} else if (state == STATE_NETACCESSDENY) {// 权限不足
			// netRetryAmount is raised only by the retry key in compBack, so the first failure
			// offers a retry and later ones do not.
			if (netRetryAmount > 0) {
				sb.append("重试失败，可能因为网络权限暂时被禁，下一次进入游戏可以恢复，按“下一步”放弃优惠活动继续下一步购买流程。");
			} else {
				sb.append("网络获取优惠活动失败，按“重试”重新获取优惠活动，按“下一步”放弃优惠活动继续下一步购买流程。");
			}
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("下一步", "重试");
		} else if (state == STATE_SHOWINFO) { // 显示信息
			// Mode 2 relies on fixedSendMsg having an entry for every index of cmdnumber; past the
			// last one only an empty label is shown.
			if (mode == 2) { // 固定指令码模式
				if (sendtimes < cmdnumber.length) {
					sb.append(paySavedText + "\n \n" + fixedSendMsg[sendtimes]);
				}
			} else {
				// gateMsg is null when getGateParams found no gate text, and also in the
				// fixed-command overload, which does not set it; then the screen has no text.
				if (gateMsg != null) {// 判断通道是否获取成功
					if (mode == 1) { // 普通支付码模式
						if (sendtimes < cmdnumber.length) {
							sb.append(paySavedText + "(不含通信费)");
							// Example: three gate messages and sendtimes 1 gives "need 3, sent 1,
							// 2 more, confirm number 2".
							sb.append("\n \n需发送" + gateMsg.length + "条短信，您已发送" + sendtimes + "条，还需发送" + (gateMsg.length - sendtimes)
									+ "条，请点击确认第" + (sendtimes + 1) + "条。");
							// 优惠提示
							if (sendtimes == 0 && needBuyAmount > 0 && handselAmount > 0) {
								// The offer hint appears only before the first message;
								// needBuyAmount minus haveBuyAmount is how many more purchases
								// earn the gift.
								sb.append("\n您参加了今天买" + needBuyAmount + "送" + handselAmount + "的优惠活动，再购买"
										+ (needBuyAmount - haveBuyAmount) + "条计费点即可获得免费的" + handselAmount + "条计费点。");
							}

							sb.append("\n" + gateMsg[sendtimes]);
						} else {
							sb.append(paySavedText + "(不含通信费)");
							sb.append("\n \n您已发送" + sendtimes + "条,付费成功");
						}

					} else if (mode == 3) {// 衔接模式(第一条免费)
						// Until the free first message is sent, the screen shows firstmsg from the
						// selected price segment instead of a paid-message prompt.
						if (!haveSendFirstCmd) {// 如果还没发过第一条
							sb.append(paySavedText + "(不含通信费)" + "\n \n" + firstmsg + "\n"
									+ (needBuyAmount > 0 && handselAmount > 0
											? "您参加了今天买" + needBuyAmount + "送"
													+ handselAmount + "的优惠活动，再购买"
													+ (needBuyAmount - haveBuyAmount) + "条计费点即可获得免费的"
													+ handselAmount + "条计费点。\n"
											: ""));
						} else {
							// 当前是第一条付费短信
							if (sendtimes == 0) {
								sb.append("免费的申请购买短信发送成功，现在需要发送" + gateMsg.length + "条付费短信。请点击确认发送第1条。\n" + gateMsg[sendtimes]);
							} else if (gateMsg.length - sendtimes <= 0) {
								sb.append("您已成功发送" + sendtimes + "条付费短信,付费成功");
							} else {
								sb.append("您已成功发送" + sendtimes + "条,还需发送" + (gateMsg.length - sendtimes) + "条,请点击确认第"
										+ (sendtimes + 1) + "条。\n" + gateMsg[sendtimes]);
							}
						}
					} else if (mode == 4) {// 分段衔接模式(每条付费短信前发送免费确认短信)
						if (!haveSendComfirmCmd) {// 如果还没发过确认短信
							if (sendtimes == 0) {
								sb.append(paySavedText + "(不含通信费)" + "\n \n" + firstmsg + "\n"
										+ (needBuyAmount > 0 && handselAmount > 0
												? "您参加了今天买" + needBuyAmount + "送"
														+ handselAmount + "的优惠活动，再购买"
														+ (needBuyAmount - haveBuyAmount) + "条计费点即可获得免费的"
														+ handselAmount + "条计费点。\n"
												: ""));
							} else {
								// Example with selectGatePrice 200, three messages and sendtimes
								// 2: paid 200*2/100 = 4, remaining (3-2)*200/100 = 2.
								sb.append(firstmsg + "\n" + "您已成功支付" + selectGatePrice * sendtimes / 100 + "元，还需支付"
										+ ((gateMsg.length - sendtimes) * selectGatePrice / 100) + "元。");
							}
						} else {
							if (sendtimes == 0) {
								// When modes 4's confirm flag is set, the screen always asks for
								// one paid message, since each paid message follows its own free
								// confirm.
								sb.append("免费的申请购买短信发送成功，现在需要发送1条付费短信。\n" + gateMsg[sendtimes]);
							} else if (gateMsg.length - sendtimes <= 0) {
								sb.append("您已成功发送付费短信,付费成功");
							} else {
								sb.append("免费的申请购买短信发送成功，现在需要发送1条付费短信。" + "\n" + gateMsg[sendtimes]);
							}
						}
					}
				}
			}
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("确定", "返回");

		} else if (state == STATE_SMSCANCEL) {

			// With sendtimes above 0 the text promises that the rest can be sent later, which the
			// OK branch in compBack carries out by saving sendtimes.
			if (sendtimes > 0) {
				if (mode == 3 || mode == 4) {
					sb.append("您已支付了" + selectGatePrice * sendtimes / 100 + "元，还需支付"
							+ ((gateMsg.length - sendtimes) * selectGatePrice / 100) + "元才能完成此次购买，如果中途退出，下次可继续发送后面未发送的购买短信。");
				} else {
					sb.append("您已发送了" + sendtimes + "条，如果中途退出，下次可继续发送后面未发送的短信。");
				}

			} else { // sendtimes=0
				sb.append("您还未完成付费，请不要退出。按“返回”继续购买，按“退出”退出购买。");
			}

			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("退出", "返回");
		} else if (state == STATE_SENDING) {// 短信发送中

			// Both keys get empty labels and compBack has no branch for this state, so input does
			// nothing until chargeResult moves on.
			if (mode == 1 || mode == 2) {
				sb.append("正在发送短信，请不要退出，以免重复扣费!如有收到外部短信，不需要去回复。\n" + "正在发送第" + (sendtimes + 1) + "条短信...");
			} else if (mode == 3) {
				if (!haveSendFirstCmd) {
					sb.append("正在发送申请购买短信(本条免费),请稍等...\n如有收到外部短信，不需要去回复。");
				} else {
					sb.append("正在发送短信，请不要退出，以免重复扣费!如有收到外部短信，不需要去回复。\n" + "正在发送第" + (sendtimes + 1) + "条付费短信...");
				}
			} else if (mode == 4) {
				if (!haveSendComfirmCmd) {
					sb.append("正在发送申请购买短信(本条免费),请稍等...\n如有收到外部短信，不需要去回复。");
				} else {
					sb.append("正在发送短信，请不要退出，以免重复扣费!如有收到外部短信，不需要去回复。\n" + "正在发送第" + (sendtimes + 1) + "条付费短信...");
				}
			}
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "");

		} else if (state == STATE_SUCCESS) {
			// Only the wording of the thanks differs between the two branches; the keys are the
			// same.
			if (browser.getShowEldatoUrl()) {
				sb.append("恭喜你购买成功,感谢您对星海游戏的支持！按“返回”回到游戏享受更多精彩内容。");
			} else {
				sb.append("恭喜你购买成功,感谢您对我们游戏的支持！按“返回”回到游戏享受更多精彩内容。");
			}
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "返回");
		} else if (state == STATE_SMSACCESSDENY) {
			sb.append("短信未发送成功，请检查游戏的短信发送权限是否被禁用。");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "返回");
		} else if (state == STATE_FAILURE) {
			sb.append("短信发送失败，请检查手机的短信功能是否正确设置，返回重试。");
			infoLabel = new BLabel(sb.toString(), "\n");
			this.browser.add(infoLabel);
			browser.setOkReturnStr("", "返回");
		}
	}

	@Override
	public void compBack(BComponent comp) {
		// Reached when an earlier purchase earned a gift; OK records the buy and shows success
		// without sending any message.
		if (state == STATE_HANDSEL) {
			if (comp.equals(browser.getOkSoft())) {
				// 通知成功
				try {
					// A listener failure is only printed, so the success screen is still shown.
					theListener.saveBuyInfo(chargeCode);
				} catch (Exception ex) {
					System.out.println("saveBuyInfo抛异常");
					ex.printStackTrace();
				}
				setState(STATE_SUCCESS);

			} else if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_NONE);
				theListener.chargeResult(1, "用户退出付费");
			}

		} else if (state == STATE_NOSIM) {
			if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_NONE);
				theListener.chargeResult(1, "无SIM卡");
			}
		} else if (state == STATE_LOTTERY) {
			// OK starts the network query; the reply arrives in GetGateInfoByNet.callBack, which
			// moves on to the result screen or the access-denied screen.
			if (comp.equals(browser.getOkSoft())) {
				// 触发网络连接，获取gateinfo
				setState(STATE_NETLINK);
				getGateInfoByNet = new GetGateInfoByNet();
				getGateInfoByNet.queryGameSmsCmd3(gid, cid, currentPrice);
			} else if (comp.equals(browser.getReturnSoft())) {
				// Declining the offer uses the gate text already loaded or stored; the gift check
				// here uses >= where the network paths use ==.
				getGateParams(currentPrice);
				// 显示短信价格信息
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				readHandselRecord();
				if (needBuyAmount > 0 && handselAmount > 0 && haveBuyAmount >= needBuyAmount
						&& haveHandselAmount < handselAmount) {
					setState(STATE_HANDSEL);
				} else {
					setState(STATE_SHOWINFO);
				}
			}
		} else if (state == STATE_LOTTERY_RESULT) {
			if (comp.equals(browser.getOkSoft())) {
				// After a reply, gateInfo already holds the new text, so getGateParams builds the
				// arrays from it without reading storage.
				getGateParams(currentPrice);
				// 显示短信价格信息
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				setState(STATE_SHOWINFO);
			}
		} else if (state == STATE_NETLINK) {
			// Leaving the wait screen does not stop the query; a later success reply still moves
			// NETCANCEL to the result screen.
			if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_NETCANCEL);
			}
		} else if (state == STATE_NETCANCEL) {
			if (comp.equals(browser.getOkSoft())) {
				getGateParams(currentPrice);
				// 显示短信价格信息
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				// A null cmdnumber means getGateParams found no gate text at all, so there is
				// nothing to send and the failure screen is shown.
				if (cmdnumber != null) {
					readHandselRecord();
					if (needBuyAmount > 0 && handselAmount > 0 && haveBuyAmount == needBuyAmount
							&& haveHandselAmount < handselAmount) {
						setState(STATE_HANDSEL);
					} else {
						setState(STATE_SHOWINFO);
					}
				} else {
					setState(STATE_FAILURE);
				}

			} else if (comp.equals(browser.getReturnSoft())) {
				// Going back to the wait screen issues no new query; it only waits for the reply
				// already pending.
				setState(STATE_NETLINK);
			}
		} else if (state == STATE_NETACCESSDENY) {
			if (comp.equals(browser.getOkSoft())) {
				getGateParams(currentPrice);
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				if (cmdnumber != null) {
					readHandselRecord();
					if (needBuyAmount > 0 && handselAmount > 0 && haveBuyAmount == needBuyAmount
							&& haveHandselAmount < handselAmount) {
						setState(STATE_HANDSEL);
					} else {
						setState(STATE_SHOWINFO);
					}
				} else {
					setState(STATE_FAILURE);
				}

			} else if (comp.equals(browser.getReturnSoft())) {
				// A retry reuses the same GetGateInfoByNet instance and counts the attempt before
				// asking again.
				setState(STATE_NETLINK);
				netRetryAmount++;
				getGateInfoByNet.queryGameSmsCmd3(gid, cid, currentPrice);
			}
		} else if (state == STATE_SHOWINFO) {
			if (comp.equals(browser.getOkSoft())) {

				// The Browser must report that all text was viewed before anything is sent;
				// otherwise only a hint is shown.
				if (browser.isBrowseOver()) {// 看完再能发
					// The sending screen is shown before the send so the keys are blank while
					// SmsSender works; SmsSender reports back through chargeResult on this object.
					setState(STATE_SENDING);
					if (mode == 1) {
						// Mode 1 appends the shared subcmd to each per-gate prefix; mode 3 sends
						// paid messages without subcmd, while mode 4 appends it.
						SmsSender.charge(precmd[sendtimes] + subcmd, cmdnumber[sendtimes], this);
					} else if (mode == 2) {
						SmsSender.charge(fullcmd[sendtimes], cmdnumber[sendtimes], this);
					} else if (mode == 3) {
						if (!haveSendFirstCmd) {
							SmsSender.charge(firstcmd + subcmd, firstnumber, this);
						} else {
							SmsSender.charge(precmd[sendtimes], cmdnumber[sendtimes], this);
						}
					} else if (mode == 4) {
						if (!haveSendComfirmCmd) {
							SmsSender.charge(firstcmd + subcmd, firstnumber, this);
						} else {
							SmsSender.charge(precmd[sendtimes] + subcmd, cmdnumber[sendtimes], this);
						}

					}
				} else {
					browser.setMessage("请按下浏览完内容再确定");
				}
			} else if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_SMSCANCEL);
			}
		} else if (state == STATE_SMSCANCEL) {
			if (comp.equals(browser.getOkSoft())) {
				// Saving only a non-zero count keeps storage unchanged when nothing has been paid
				// yet.
				if (sendtimes > 0) {
					// 如果中途退出就保存计费的条数
					saveInterreptChargeToRms(chargeCode, sendtimes);
				}
				setState(STATE_NONE);
				theListener.chargeResult(1, "用户退出付费");
			} else if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_SHOWINFO);
			}
		} else if (state == STATE_SUCCESS) {
			if (comp.equals(browser.getReturnSoft())) {
				// A finished purchase zeroes its interrupted-send count so the next purchase of
				// this code starts at message 1.
				saveInterreptChargeToRms(chargeCode, 0);// 同时也重置计费信息
				// 计费成功后如果需要发送计费点，则在此保存发送信息
				if (needBuyAmount > 0 && handselAmount > 0) {
					if (haveBuyAmount < needBuyAmount) {
						haveBuyAmount++;

					} else if (haveBuyAmount >= needBuyAmount) {
						// 保存剩余赠送点条数
						if (haveHandselAmount < handselAmount) {
							haveHandselAmount++;
						}

						// 判断已经赠送完所有的条数
						if (haveHandselAmount >= handselAmount) {
							haveBuyAmount = 0;
							haveHandselAmount = 0;
						}
					}
					saveHandselRecord();
				}
				setState(STATE_NONE);
				theListener.chargeResult(0, "");// 成功退出

			}

		} else if (state == STATE_SMSACCESSDENY || state == STATE_FAILURE) {
			if (comp.equals(browser.getReturnSoft())) {
				setState(STATE_SHOWINFO);
			}
		}
	}

	/**
	 * 选择不同的短信计费指令模式
	 * 
	 * @param price
	 *            短信的总金额
	 * @param chargeCode
	 *            游戏计费资源编码
	 * @param subChargeCode
	 *            短信指令的后缀，即计费资源编码后面的代码
	 * @param payInfo
	 *            付费信息
	 * @param listener
	 *            计费监听对象
	 */
	public final void smsPay(int price, String chargeCode, String subChargeCode, String payInfo, PayListener listener) {
		// Free mode calls both listener methods at once and leaves every field and screen
		// untouched.
		if (freePay) {
			listener.saveBuyInfo(chargeCode);
			listener.chargeResult(0, "");
		} else {

			theListener = listener;
			// Modes 3 and 4 must start each purchase with the free message still unsent.
			haveSendFirstCmd = false;
			haveSendComfirmCmd = false;
			// checkSMSC fails only when reading the phone service throws, which leads to the
			// no-SIM screen.
			if (checkSMSC()) {
				mode = 1;// 普通支付方式
				currentPrice = (short) price;
				paySavedText = payInfo;
				// 如果该参数为空，默认取00
				String s = subChargeCode == null ? "00" : subChargeCode;
				// Example: gid "100", cid "18", pid "01", charge code "05", no sub code and no sid
				// gives "10018010500".
				subcmd = gid + cid + pid + chargeCode + s + (sid != null ? sid : "");

				System.out.println("指令后缀=" + subcmd);

				// Restored before the lottery check so every later screen counts from messages
				// already sent for this code.
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				netRetryAmount = 0;
				this.chargeCode = chargeCode;
				boolean canLottery = canLottery();
				if (!canLottery) {

					readHandselRecord();

					if (needBuyAmount > 0 && handselAmount > 0 && haveBuyAmount == needBuyAmount
							&& haveHandselAmount < handselAmount) {

						// The gift screen needs no gate data, so getGateParams is skipped on this
						// path.
						setState(STATE_HANDSEL);
					} else {
						// With no lottery today the gate arrays come from the gate text already
						// held, from storage or from the bundled file.
						getGateParams(currentPrice);
						setState(STATE_SHOWINFO);
					}

				} else {// 先抽奖
					setState(STATE_LOTTERY);
				}
			} else {
				setState(STATE_NOSIM);
			}
		}
	}

	/**
	 * 直接使用短信指令最终模式
	 * 
	 * @param cmd
	 *            短信指令码，包括后缀
	 * @param phonenumber
	 *            短信发送号码，与指令码长度一一对应
	 * @param fixedSendInfo
	 *            固定指令模式下发送过程中的提示文字
	 * @param payInfo
	 *            付费信息
	 * @param listener
	 *            计费监听对象
	 */
	public final void smsPay(String[] cmd, String[] phonenumber, String[] fixedSendInfo, String payInfo, String chargeCode,
			PayListener listener) {
		if (freePay) {
			listener.saveBuyInfo(chargeCode);
			listener.chargeResult(0, "");
		} else {

			theListener = listener;
			if (checkSMSC()) {
				// The caller's arrays are used as given: cmd and phonenumber must have the same
				// length, since both are read at index sendtimes, and fixedSendInfo must cover it
				// too.
				mode = 2;// 固定指令码模式
				paySavedText = payInfo;
				this.fullcmd = cmd;
				this.cmdnumber = phonenumber;
				gateNumbers = new int[1];// 固定发送时通道无所谓
				this.fixedSendMsg = fixedSendInfo;
				this.chargeCode = chargeCode;

				// A resumed fixed purchase starts at the first unsent command; no lottery or gift
				// check runs in this mode.
				sendtimes = (byte) getInterreptChargeAmount(chargeCode);
				setState(STATE_SHOWINFO);
			} else {
				setState(STATE_NOSIM);
			}
		}
	}

	/**
	 * 短信发送结果回调函数
	 * 
	 * @param result
	 *            0成功，2禁用,其它都是失败
	 * @param info
	 *            短信发送结果信息
	 */
	@Override
	public void chargeResult(int result, String info) {
		// result 0 is a sent message; 2 goes to the access-denied screen and any other value to
		// the failure screen, and both return to the info screen with sendtimes unchanged, so a
		// retry resends the same message.
		if (result == 0) {

			if (mode == 1 || mode == 2) {// 如果还要发后面的
				// Example with three messages: sends at index 0 and 1 raise sendtimes to 1 and 2;
				// after the third, 2+1 < 3 fails and the purchase completes.
				if (sendtimes + 1 < cmdnumber.length) {
					sendtimes++;
					setState(STATE_SHOWINFO);
				} else {
					// 轮询通道
					if (loopSendIndex < gateNumbers.length - 1) {
						loopSendIndex++;
					} else {
						loopSendIndex = 0;
					}
					// 通知成功结果
					try {
						theListener.saveBuyInfo(chargeCode);
					} catch (Exception ex) {
						System.out.println("saveBuyInfo抛异常");
						ex.printStackTrace();
					}
					setState(STATE_SUCCESS);
				}

			} else if (mode == 3) {// 衔接模式
				// After the free message a new Timer waits delayTime ms, then on its own thread
				// sets the flag and redraws, so the next OK sends the first paid message.
				if (!haveSendFirstCmd) {
					// 延迟显示第二条
					browser.showTip("发送中，请稍候");
					Timer timer = new Timer();
					TimerTask timeTask = new TimerTask() {
						@Override
						public void run() {
							haveSendFirstCmd = true;
							setState(STATE_SHOWINFO);// 显示信息
							browser.endTip();
						}
					};
					// 启动定时器执行上面的任务
					timer.schedule(timeTask, delayTime);
					System.out.println("等待" + delayTime + "毫秒");

				} else {// 如果已经发过第一条，则该条为付费条
					// gateMsg and cmdnumber are built with the same length in getGateParams, so
					// either bounds the paid messages.
					if (sendtimes + 1 < gateMsg.length) {
						sendtimes++;
						setState(STATE_SHOWINFO);// 显示信息
					} else {
						// 轮询通道
						if (loopSendIndex < gateNumbers.length - 1) {
							loopSendIndex++;
						} else {
							loopSendIndex = 0;
						}
						// 通知成功结果
						try {
							theListener.saveBuyInfo(chargeCode);
						} catch (Exception ex) {
							System.out.println("saveBuyInfo抛异常");
							ex.printStackTrace();
						}
						setState(STATE_SUCCESS);
					}
				}
			} else if (mode == 4) {// 分段衔接模式
				if (!haveSendComfirmCmd) {
					// 延迟显示第二条
					browser.showTip("发送中，请稍候");
					Timer timer = new Timer();
					TimerTask timeTask = new TimerTask() {
						@Override
						public void run() {
							haveSendComfirmCmd = true;
							setState(STATE_SHOWINFO);// 显示信息
							browser.endTip();
						}
					};
					// 启动定时器执行上面的任务
					timer.schedule(timeTask, delayTime);
					System.out.println("等待" + delayTime + "毫秒");

				} else {// 如果已经发过确认短信，则该条为付费条
					if (sendtimes + 1 < gateMsg.length) {
						sendtimes++;
						setState(STATE_SHOWINFO);// 显示信息
						// The screen is drawn while the flag is still set; clearing it afterwards
						// makes the next OK send a free confirm message before the next paid one.
						haveSendComfirmCmd = false;// 为了继续回到等待免费确认短信状态
					} else {
						// 轮询通道
						if (loopSendIndex < gateNumbers.length - 1) {
							loopSendIndex++;
						} else {
							loopSendIndex = 0;
						}
						// 通知成功结果
						try {
							theListener.saveBuyInfo(chargeCode);
						} catch (Exception ex) {
							System.out.println("saveBuyInfo抛异常");
							ex.printStackTrace();
						}
						setState(STATE_SUCCESS);
					}
				}

			}

		} else if (result == 2) {
			setState(STATE_SMSACCESSDENY);
		} else {// 其它结果都认为失败，需要重试
			setState(STATE_FAILURE);
		}

	}

	/**
	 * Required by PayListener; nothing is stored here.
	 */
	@Override
	public void saveBuyInfo(String chargeCode) {
	}

	/**
	 * 判断手机号段所属地区
	 * 
	 * @return false表示地区判断失败,不会进入计费状态,返回真并不保证一定是该地区
	 */
	private boolean checkSMSC() {
		// Returns false only when getting the phone service or subscriber id throws; a null id
		// still allows charging and leaves localArea as it was.
		boolean canCharge = true;

		// 判断发送地区
		try {
			TelephonyManager telManager = (TelephonyManager) MeteoroidActivity.self
					.getSystemService("phone");

			String imsi = telManager.getSubscriberId();
			System.out.println("imsi=" + imsi);
			if (imsi != null) {
				// The first five digits of the subscriber id pick the area label that
				// getGateParams uses as a gate-list key.
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					localArea = "移动";
				} else if (imsi.startsWith("46001")) {
					localArea = "联通";
				} else if (imsi.startsWith("46003")) {
					localArea = "电信";
				}
			}

			// 判断是否ke模拟器
			try {
				// The presence of the class emulator.Emulator replaces the label with a fixed
				// emulator label.
				Class.forName("emulator.Emulator");
				localArea = "KE模拟器";
			} catch (ClassNotFoundException e) {
			}

			System.out.println("判断手机所在地：" + localArea);
		} catch (Exception e) {
			System.out.println("没有插SIM卡或手机为离线状态");
			canCharge = false;
		}

		return canCharge;
	}

	/**
	 * 用于判断当天是否已经参加过抽奖
	 * 
	 * @return 当天参加过抽奖为true,否则为false
	 */
	private boolean checkTodayLottery() {
		// 只判断rms
		byte[] data = null;
		// Only the first record of the lotteryDate store is read; a missing store leaves data null
		// and the result false.
		try {
			RecordStore rs = RecordStore.openRecordStore("lotteryDate", false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null, false);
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

		boolean isTodayLottery = false;

		if (data != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				// Layout written by saveLotteryDateRecord: short year, byte month counted from 1,
				// byte day of month.
				int year = dis.readShort();
				byte month = dis.readByte();
				byte date = dis.readByte();
				Calendar lastCal = Calendar.getInstance();
				lastCal.set(Calendar.YEAR, year);
				lastCal.set(Calendar.MONTH, month - 1);
				lastCal.set(Calendar.DATE, date);
				// Both calendars start from the current time and get the same time fields set, so
				// equals tells whether the stored date is today.
				lastCal.set(Calendar.HOUR, 0);
				lastCal.set(Calendar.MINUTE, 0);
				lastCal.set(Calendar.SECOND, 0);
				lastCal.set(Calendar.MILLISECOND, 0);

				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.HOUR, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				isTodayLottery = cal.equals(lastCal);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isTodayLottery;
	}

	/**
	 * 从本地读取通道信息
	 */
	private boolean getGateInfoFromLocalFile() {
		// A null read leaves gateInfo unchanged, so getGateParams then reports no gate data.
		boolean hasGate = false;
		String info = Tools.readUTFFile("/ui/gate.bin");
		if (info != null) {
			gateInfo = info;
			hasGate = true;
		}
		return hasGate;
	}

	/**
	 * 从rms中获取通道信息
	 */
	private final void getGateInfoFromRms() {
		// The store holds one writeUTF string written by saveGateInfoToRms; any read error leaves
		// gateInfo as it was.
		byte[] data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(gateInfoRmsName, false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null, false);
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
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				gateInfo = dis.readUTF();
				System.out.println("从rms获得通道");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据指令价格，获取最终的运营商指令模式
	 * 
	 * @param price
	 * @return 有通道信息则为true,否则为false
	 */
	private boolean getGateParams(int price) {

		// The arrays are cleared first so callers can test cmdnumber for null to find out that no
		// gate text was found.
		precmd = null;
		cmdnumber = null;
		gateMsg = null;
		// Gate text is loaded only once: storage is tried first, then the bundled file; a network
		// reply sets gateInfo directly.
		if (gateInfo == null) {
			// 首先判断rms中通道
			getGateInfoFromRms();
			if (gateInfo == null) {
				// 如果没有就本地通道
				getGateInfoFromLocalFile();
			}
		}

		int gatePrice;// 计费点的价格
		// Prices under 100 are taken as whole yuan and scaled, so 2 becomes 200 while 150 stays
		// 150.
		if (price < 100) {
			price = price * 100;
		}

		if (gateInfo != null) {
			String selectGateInfo;
			// With an area section, the int list under the localArea key is used; otherwise, or
			// with no entry for this area, the list under "gate" is used.
			String areaStr = Tools.getSubString(gateInfo, "area:", "areaEnd");
			if (areaStr != null) {
				int[] areaGate = Tools.getIntArrProperty(gateInfo, localArea);
				if (areaGate != null) {
					gateNumbers = areaGate;
				} else {
					gateNumbers = Tools.getIntArrProperty(gateInfo, "gate");
				}
			} else {
				gateNumbers = Tools.getIntArrProperty(gateInfo, "gate");
			}
			if (gateNumbers == null) {
				gateNumbers = new int[] { 1 };// 没有就选择1通道

			}
			// The stored list may be shorter than the one used before, so the static index is
			// brought back into range.
			if (loopSendIndex > gateNumbers.length - 1) {
				loopSendIndex = 0;
			}
			// A gate's settings are the text between "gateN:" and "gateNEnd", with N the selected
			// gate id.
			selectGateInfo = Tools.getSubString(gateInfo, "gate" + gateNumbers[loopSendIndex] + ":",
					"gate" + gateNumbers[loopSendIndex] + "End");
			mode = (byte) Tools.getIntProperty(selectGateInfo, "mode");
			// A missing or zero mode value falls back to mode 1.
			if (mode == 0) {
				mode = 1;
			}

			if (mode == 1) {
				String precmdStr;
				String numberStr;
				String msg;// 每条短信发送前的提示信息
				precmdStr = Tools.getStrProperty(selectGateInfo, "cmd");
				numberStr = Tools.getStrProperty(selectGateInfo, "number");
				msg = Tools.getStrProperty(selectGateInfo, "msg");

				gatePrice = Tools.str2int(Tools.getStrProperty(selectGateInfo, "price"));
				// Example: price 600 with a gate price of 200 gives 3 messages; price 100 with 200
				// gives 0, which is raised to 1.
				int sendtimes = price / gatePrice;
				if (sendtimes <= 0) {
					sendtimes = 1;
				}
				precmd = new String[sendtimes];
				cmdnumber = new String[sendtimes];
				gateMsg = new String[sendtimes];
				for (int i = 0; i < precmd.length; i++) {
					precmd[i] = precmdStr;
					cmdnumber[i] = numberStr;
					gateMsg[i] = msg;
				}
			} else if (mode == 2) {
				String cmdStr;
				String numberStr;
				String msg;// 每条短信发送前的提示信息
				cmdStr = Tools.getStrProperty(selectGateInfo, "cmd");
				numberStr = Tools.getStrProperty(selectGateInfo, "number");
				msg = Tools.getStrProperty(selectGateInfo, "msg");
				gatePrice = Tools.str2int(Tools.getStrProperty(selectGateInfo, "price"));
				int sendtimes = price / gatePrice;
				if (sendtimes <= 0) {
					sendtimes = 1;
				}
				fullcmd = new String[sendtimes];
				cmdnumber = new String[sendtimes];
				gateMsg = new String[sendtimes];
				for (int i = 0; i < fullcmd.length; i++) {
					fullcmd[i] = cmdStr;
					cmdnumber[i] = numberStr;
					gateMsg[i] = msg;
				}
			} else if ((mode == 3 || mode == 4)) {
				String[] firstcmdArr;
				String[] firstnumberArr;
				String[] firstmsgArr;

				String[] cmdStr;
				String[] numberStr;
				String[] msg;// 每条短信发送前的提示信息

				int[] gatePriceArr;

				firstcmdArr = Tools.getStrArrProperty(selectGateInfo, "firstcmd");
				firstnumberArr = Tools.getStrArrProperty(selectGateInfo, "firstnumber");
				firstmsgArr = Tools.getStrArrProperty(selectGateInfo, "firstmsg");

				// A positive delay overwrites the static delayTime, so it also applies to later
				// purchases.
				int delay = Tools.getIntProperty(selectGateInfo, "delay");
				if (delay > 0) {
					delayTime = delay;
				}

				cmdStr = Tools.getStrArrProperty(selectGateInfo, "cmd");
				numberStr = Tools.getStrArrProperty(selectGateInfo, "number");
				msg = Tools.getStrArrProperty(selectGateInfo, "msg");

				gatePriceArr = Tools.getIntArrProperty(selectGateInfo, "price");

				// 选择分段中价格最高且能被该价格整除的一个段
				int selectGateIndex = 0;
				// Scans from the last segment down for the first price that is at most the total
				// and divides it. Example: prices 100, 200, 500 and total 600: 500 leaves 100, 200
				// divides, so index 1 and 3 messages. If no segment fits, index 0 is used.
				for (int i = gatePriceArr.length - 1; i >= 0; i--) {
					if (gatePriceArr[i] <= price) {
						if (price % gatePriceArr[i] == 0) {
							selectGateIndex = i;
							break;
						}
					}
				}

				firstcmd = firstcmdArr[selectGateIndex];
				firstnumber = firstnumberArr[selectGateIndex];
				firstmsg = firstmsgArr[selectGateIndex];

				selectGatePrice = gatePriceArr[selectGateIndex];
				int sendtimes = price / gatePriceArr[selectGateIndex];

				if (sendtimes <= 0) {
					sendtimes = 1;
				}
				precmd = new String[sendtimes];
				cmdnumber = new String[sendtimes];
				gateMsg = new String[sendtimes];

				for (int i = 0; i < precmd.length; i++) {
					// All paid messages in modes 3 and 4 use the command, number and hint of the
					// one selected segment.
					precmd[i] = cmdStr[selectGateIndex];
					cmdnumber[i] = numberStr[selectGateIndex];
					gateMsg[i] = msg[selectGateIndex];
				}

			}

			return true;

		} else {
			System.out.println("获取失败");
			return false;
		}
	}

	/** 获得中间断开的计费信息 */
	private int getInterreptChargeAmount(String chargeType) {
		// Returns the first matching entry, or 0 when the code or the whole table is absent.
		int amount = 0;

		for (int i = 0; interreptSendChargeCodes != null && i < interreptSendChargeCodes.length; i++) {
			if (interreptSendChargeCodes[i].equals(chargeType)) {
				amount = interreptSendAmount[i];
				break;
			}
		}

		return amount;
	}

	/**
	 * 判断当天是否抽奖
	 * 
	 * @return
	 */
	private boolean canLottery() {

		// The offer is allowed at most once a day, judged only by the stored lottery date.
		if (!useNetUpdate) {// 无联网优惠版本
			return false;
		}

		// 只判断rms
		byte[] data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore("lotteryDate", false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null, false);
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

		// Defaults to true, so with no stored date, or an unreadable one, the offer is shown.
		boolean hasLottery = true;

		if (data != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				int year = dis.readShort();
				byte month = dis.readByte();
				byte date = dis.readByte();
				Calendar lastCal = Calendar.getInstance();
				lastCal.set(Calendar.YEAR, year);
				lastCal.set(Calendar.MONTH, month - 1);
				lastCal.set(Calendar.DATE, date);
				lastCal.set(Calendar.HOUR, 0);
				lastCal.set(Calendar.MINUTE, 0);
				lastCal.set(Calendar.SECOND, 0);
				lastCal.set(Calendar.MILLISECOND, 0);

				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.HOUR, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// True when today is after the stored date; the date is stored only after a
				// winning reply, so a day with no win still offers the network lottery.
				hasLottery = cal.after(lastCal);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasLottery;
	}

	/** 从rms中读取买几送几信息 */
	private void readHandselRecord() {
		// Counters from the store count only if checkTodayLottery finds the lottery date is today;
		// otherwise, or on any read error, all four are zeroed.
		byte[] data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore("handselRecord", false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null, false);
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
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				// 判断是否当天的
				boolean isTodayLottery = checkTodayLottery();
				if (isTodayLottery) {
					needBuyAmount = dis.readByte();
					handselAmount = dis.readByte();
					haveBuyAmount = dis.readByte();
					haveHandselAmount = dis.readByte();
				} else {
					needBuyAmount = 0;
					handselAmount = 0;
					haveBuyAmount = 0;
					haveHandselAmount = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
				needBuyAmount = 0;
				handselAmount = 0;
				haveBuyAmount = 0;
				haveHandselAmount = 0;
			}
		} else {
			needBuyAmount = 0;
			handselAmount = 0;
			haveBuyAmount = 0;
			haveHandselAmount = 0;
		}
		// The record is always rewritten, so counters from an earlier day are also cleared in
		// storage.
		saveHandselRecord();

	}

	/**
	 * 读取rms中间断计费信息，在构造函数调用时执行
	 */
	private final void readInterreptChargeFromRms() {
		byte[] data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(chargeInfoRmsName, false);
			if (rs != null) {
				RecordEnumeration enumRec = rs.enumerateRecords(null, null, false);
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
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				// Layout written by saveInterreptChargeToRms: a count byte, then for each entry a
				// UTF charge code and a byte amount.
				byte count = dis.readByte();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						interreptSendChargeCodes = Tools.addToStrArr(interreptSendChargeCodes, dis.readUTF());
						interreptSendAmount = Tools.addToByteArr(interreptSendAmount, dis.readByte());
					}
				} else {
					interreptSendChargeCodes = null;
					interreptSendAmount = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存通道数据到rms中
	 */
	private final void saveGateInfoToRms() {
		// The first write of a new gate text is the network reply in GetGateInfoByNet.callBack.
		RecordStore rs = null;

		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(gateInfo);
			data = baos.toByteArray();

			// Opening with create before deleting makes sure the store exists, so the delete and
			// reopen leave it holding only the new record.
			rs = RecordStore.openRecordStore(gateInfoRmsName, true);
			rs.closeRecordStore();
			RecordStore.deleteRecordStore(gateInfoRmsName);
			rs = RecordStore.openRecordStore(gateInfoRmsName, true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {

			// The add runs in its own try so any failure above only ends in a printed trace.
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存买几送几信息 */
	private void saveHandselRecord() {
		// Writes the four counters as bytes in the order readHandselRecord reads them.
		RecordStore rs = null;

		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(needBuyAmount);
			dos.writeByte(handselAmount);
			dos.writeByte(haveBuyAmount);
			dos.writeByte(haveHandselAmount);
			data = baos.toByteArray();

			rs = RecordStore.openRecordStore("handselRecord", true);
			rs.closeRecordStore();
			RecordStore.deleteRecordStore("handselRecord");
			rs = RecordStore.openRecordStore("handselRecord", true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {

			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存中间断开的计费信息 */
	private void saveInterreptChargeToRms(String chargeType, int sendtimes) {
		// 原有的取出进行比较，然后更新
		boolean found = false;
		// Every matching entry is updated; a code not yet listed is appended, keeping the two
		// arrays the same length.
		for (int i = 0; interreptSendChargeCodes != null && i < interreptSendChargeCodes.length; i++) {
			if (interreptSendChargeCodes[i].equals(chargeType)) {
				interreptSendAmount[i] = (byte) sendtimes;
				found = true;
			}
		}

		if (!found) {
			interreptSendChargeCodes = Tools.addToStrArr(interreptSendChargeCodes, chargeType);
			interreptSendAmount = Tools.addToByteArr(interreptSendAmount, (byte) sendtimes);
		}

		RecordStore rs = null;

		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Rewrites the whole table: count byte, then code and amount pairs in the layout
			// readInterreptChargeFromRms expects.
			dos.writeByte(interreptSendChargeCodes.length);
			for (int i = 0; i < interreptSendChargeCodes.length; i++) {
				dos.writeUTF(interreptSendChargeCodes[i]);
				dos.writeByte(interreptSendAmount[i]);
			}
			data = baos.toByteArray();

			rs = RecordStore.openRecordStore(chargeInfoRmsName, true);
			rs.closeRecordStore();
			RecordStore.deleteRecordStore(chargeInfoRmsName);
			rs = RecordStore.openRecordStore(chargeInfoRmsName, true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {

			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 保存抽奖时间信息 */
	private void saveLotteryDateRecord() {
		RecordStore rs = null;

		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			Calendar cal = Calendar.getInstance();
			// Month is stored counted from 1; both date checks subtract 1 when reading it back.
			dos.writeShort(cal.get(Calendar.YEAR));
			dos.writeByte(cal.get(Calendar.MONTH) + 1);
			dos.writeByte(cal.get(Calendar.DATE));

			data = baos.toByteArray();

			rs = RecordStore.openRecordStore("lotteryDate", true);
			rs.closeRecordStore();
			RecordStore.deleteRecordStore("lotteryDate");
			rs = RecordStore.openRecordStore("lotteryDate", true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {

			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * <p>
	 * 通过联网获取通道信息
	 */
	class GetGateInfoByNet extends NetPay {

		@Override
		public void callBack(int act, int result, String strData) {
			// Only replies with action code 13 are handled; others are ignored.
			if (act == 13) {
				if (result == 0) {
					// A successful reply replaces the gate text in memory and in storage, so later
					// purchases use it too.
					gateInfo = strData;

					// 获取成功,保存置rms
					saveGateInfoToRms();

					// 保存抽奖数据
					lotteryResultSuccess = Tools.getBooleanProperty(gateInfo, "lotteryResult");
					lotteryResultMsg = Tools.getStrProperty(gateInfo, "lotteryMsg");
					// Only a winning reply stores today's date and starts fresh gift counters from
					// the reply's needBuyAmount and handselAmount.
					if (lotteryResultSuccess) {
						needBuyAmount = Tools.getIntProperty(gateInfo, "needBuyAmount");
						handselAmount = Tools.getIntProperty(gateInfo, "handselAmount");
						haveBuyAmount = 0;
						haveHandselAmount = 0;

						saveLotteryDateRecord();
						saveHandselRecord();
					}

					// The result screen is shown only while the user is still on one of the
					// network screens; from any other screen a reply only updates the data.
					if ((state == STATE_NETLINK || state == STATE_NETCANCEL || state == STATE_NETACCESSDENY)) {
						sendtimes = (byte) getInterreptChargeAmount(chargeCode);
						// 显示优惠结果
						setState(STATE_LOTTERY_RESULT);
					}
				} else if (result == 1) {
					// Any non-zero result moves to the access-denied screen without checking the
					// current state.
					setState(STATE_NETACCESSDENY);
				} else {
					setState(STATE_NETACCESSDENY);
				}
			}
		}
	}

}
