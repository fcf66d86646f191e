/*
 * Runs every purchase panel twice from a fresh game. First the SMS class answers unpaid: refused
 * waits for the 购买失败 alert to appear and go, and the test checks that nothing was granted or
 * counted. Then answerPaid deletes the pay record and save slot 1 and switches SMS to answer paid,
 * and the same keys run the grant path. spentAndSaved then checks that payedTotal grew by the
 * price and that the pay record stores it. The @After turns paid answers off and gives SceneCanvas
 * a new Random, so a test that fixed the rolls leaves nothing behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.game189.sms.SMS;

/**
 * Every purchase panel through the billing stand-in: refused it ends in 购买失败 with nothing
 * granted; made to answer paid (tests only) the grant path runs and is saved.
 */
public class PurchaseTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		freshGame();
	}

	@After
	public void unpaidAndRandomAgain() {
		SMS.answerPaidForTest(false);
		SceneCanvas.ran = new Random();
	}

	private static String alert() throws Exception {
		String[] alerts = (String[]) get(SceneCanvas.self, "alertStr");
		// Only the first queued alert is looked at; null when no alert is shown.
		return alerts == null ? null : alerts[0];
	}

	/** Waits for the stand-in's refusal, 购买失败, until the alert is gone. */
	private static void refused() throws Exception {
		// Both waits are needed: the first proves that the refusal happened, the second makes the
		// next step start with no alert on screen.
		waitFor("购买失败", () -> "购买失败".equals(alert()));
		waitFor("the alert to go", () -> alert() == null);
	}

	/** The stand-in answers paid from now on; the pay record and slot 1 are dropped so that the purchase must save them. */
	private static int answerPaid() throws Exception {
		// Dropping both stores means a later non-null read proves that this purchase wrote them; a
		// store that is already missing is simply skipped.
		for (String store : new String[] { GameData.smssave, GameData.rmsStoreNames[0] }) {
			try {
				RecordStore.deleteRecordStore(store);
			} catch (RecordStoreNotFoundException e) {
			}
		}
		SMS.answerPaidForTest(true);
		// The total before the paid purchase is returned as the baseline for spentAndSaved.
		return SmsPan.payedTotal;
	}

	/** The total spent grew by yuan and the pay record holds it; slot 1 was saved when withSlot1. */
	private static void spentAndSaved(int before, int yuan, boolean withSlot1) throws Exception {
		// Polls, since the record only appears once the purchase has been handled.
		waitFor("the pay record", () -> GameData.readDataFromRms(GameData.smssave) != null);
		assertEquals(before + yuan, SmsPan.payedTotal);
		byte[] record = GameData.readDataFromRms(GameData.smssave);
		// The record begins with the total as an int, read back here with DataInputStream.
		assertEquals(before + yuan, new DataInputStream(new ByteArrayInputStream(record)).readInt());
		// Battle purchases pass false: they write the pay record but not slot 1.
		assertEquals(withSlot1, GameData.readDataFromRms(GameData.rmsStoreNames[0]) != null);
	}

	@Test
	public void valueServicesRefusedKeepTheListThenPaidDoubleTheExperience() throws Exception {
		service("超值服务");
		waitFor("超值服务", () -> game().smsPan != null && game().gameState == Game.GAME_SMSBOARD);
		assertEquals("超值服务", game().smsPan.titel);
		// The third value entry raises dbExp[2] by one when paid, and costs 2.
		short exp = SmsPan.dbExp[2];
		int spent = SmsPan.payedTotal;
		key(FIRE);
		refused();
		assertEquals(0, game().smsPan.state);
		assertEquals(exp, SmsPan.dbExp[2]);
		assertEquals(spent, SmsPan.payedTotal);
		spent = answerPaid();
		key(FIRE);
		waitFor("购买成功", () -> game().smsPan.state == 2);
		assertEquals(exp + 1, SmsPan.dbExp[2]);
		spentAndSaved(spent, 2, true);
		// Two RIGHT_SOFT presses close the panel and return to the status board.
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertNull(game().smsPan);
		assertEquals(Game.GAME_STATUS, game().gameState);
	}

	@Test
	public void portableShopShortOfSilverOffersSilverWhoseRefusalReturnsQuietly() throws Exception {
		service("随身商店");
		waitFor("随身商店", () -> game().smsPan != null && "随身商店".equals(game().smsPan.titel));
		// With only 500 silver, the shop's FIRE asks whether to buy silver; yes sets isbuyMoney,
		// and the silver purchase is then refused.
		key(FIRE);
		assertEquals(1, game().smsPan.state);
		key(FIRE);
		assertTrue(SceneCanvas.self.showMeg);
		assertEquals("银两不够，是否便捷购买银两？", get(SceneCanvas.self.meg, "text"));
		key(FIRE);
		assertTrue(game().isbuyMoney);
		key(FIRE);
		refused();
		assertEquals(500, GameData.money);
		key(RIGHT_SOFT);
		assertFalse(game().isbuyMoney);
		key(RIGHT_SOFT);
		// The pause gives any alert time to show, so assertNull(alert()) proves that backing out
		// raised none.
		Thread.sleep(300);
		assertNull(alert());
		assertEquals(0, game().smsPan.state);
		assertFalse(SmsPan.dbTraining);
		assertEquals(500, GameData.money);
	}

	@Test
	public void silverTiersBrowseAndRefuseThenPaidGiveSilverAndTheFirstTiersTwoSwords() throws Exception {
		// RIGHT shows the second tier's title and LEFT the first again. The first tier paid: 500 +
		// 6000 = 6500 silver.
		service("购买银两");
		waitFor("购买银两", () -> game().isbuyMoney && game().buymoney.state == 1);
		key(RIGHT);
		assertEquals("累计购买 2 次", get(game().buymoney, "buyMoneyTitle"));
		key(LEFT);
		assertEquals("累计购买 1 次", get(game().buymoney, "buyMoneyTitle"));
		int spent = SmsPan.payedTotal;
		key(FIRE);
		refused();
		assertEquals(1, game().buymoney.state);
		assertEquals(500, GameData.money);
		assertEquals(spent, SmsPan.payedTotal);
		spent = answerPaid();
		int pieces = GameData.getEquipSum();
		key(FIRE);
		waitFor("购买成功", () -> SceneCanvas.self.showMeg);
		assertEquals(6500, GameData.money);
		// the first tier's award is 4,1,2,0: two pieces of equipment 1
		assertEquals(pieces + 2, GameData.getEquipSum());
		spentAndSaved(spent, 2, true);
	}

	/** Waits for the talk that shows line, then closes it. */
	private static void talk(String line) throws Exception {
		// Matching chatArr[0] picks out the talk by its first line, which tells the unpaid door
		// talk from the paid one.
		waitFor(line, () -> game().inChating && game().chatBoard.visible && line.equals(game().chatBoard.chatArr[0]));
		closeTalk();
	}

	@Test
	public void theStoneGateRefusedRunsTheUnpaidBranchThenPaidChargesFourAndOpens() throws Exception {
		// The stone gate is at 496,400 on the hill. Refused, its closed-door talk runs and event 2
		// stays out of payedEvent.
		climbToTheHill();
		walk(RIGHT, 496);
		walk(UP, 400);
		int spent = SmsPan.payedTotal;
		key(FIRE);
		refused();
		talk("1.石门紧闭，推不动。");
		assertFalse(Tools.intArrContain(SmsPan.payedEvent, 2));
		assertEquals(spent, SmsPan.payedTotal);
		spent = answerPaid();
		key(FIRE);
		talk("1.石门已开，门后别有洞天。");
		assertTrue(Tools.intArrContain(SmsPan.payedEvent, 2));
		// story event 2 is charged 4 yuan
		spentAndSaved(spent, 4, true);
	}

	@Test
	public void thePaidChestRefusedStaysShutThenPaidOpensWithItsSilver() throws Exception {
		// x 640 on the hill puts the leader in the chest's area. Paid, buy_openBox is set, and the
		// next FIRE opens the chest for 200 silver.
		climbToTheHill();
		walk(RIGHT, 640);
		assertTrue(game().inTreasureBoxArea);
		int spent = SmsPan.payedTotal;
		key(FIRE);
		refused();
		assertEquals(0, game().treasureBox.state);
		assertFalse(SmsPan.buy_openBox);
		assertEquals(500, GameData.money);
		spent = answerPaid();
		key(FIRE);
		waitFor("购买成功", () -> SceneCanvas.self.showMeg);
		assertTrue(SmsPan.buy_openBox);
		spentAndSaved(spent, 2, true);
		closeTalk();
		int money = GameData.money;
		key(FIRE);
		assertEquals(money + 200, GameData.money);
	}

	@Test
	public void wearingArmourAboveTheLevelOffersForcedUsesRefusedThenPaidThree() throws Exception {
		// 铁甲 (equipment 7) needs level 5; the leader is level 1
		GameData.addEquipToBag(7, 0);
		// Opens the equipment page by hand, as PanelTest.page does, then goes DOWN twice to the
		// tab holding the armour.
		key(LEFT_SOFT);
		waitFor("status menu", () -> game().systemPan != null && SystemPan.opState == 1);
		for (int i = 0; i < 10 && (Byte) get(game().systemPan, "selectedMenu") != 1; i++) {
			key(RIGHT);
		}
		key(FIRE);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(FIRE);
		assertEquals("穿上", SystemPan.operateItemArr[SystemPan.operateChoosedIndex]);
		int spent = SmsPan.payedTotal;
		key(FIRE);
		// Refused, the panel is dropped and the status board is back, with no forced uses and slot
		// 2 still empty.
		refused();
		assertEquals(Game.GAME_STATUS, game().gameState);
		assertNull(game().smsPan);
		assertEquals(0, SmsPan.force_use_equip);
		assertNull(SystemPan.roles[0].equip[2]);
		spent = answerPaid();
		key(FIRE);
		key(FIRE);
		waitFor("购买成功", () -> SceneCanvas.self.showMeg);
		// Paid gives 3 forced uses; trying again offers them, and FIRE clears the piece's level
		// limit and saves.
		assertEquals(3, SmsPan.force_use_equip);
		spentAndSaved(spent, 2, true);
		closeTalk();
		key(FIRE);
		key(FIRE);
		assertTrue(((String) get(SceneCanvas.self.meg, "text")).startsWith("能力不够，您目前有3次强行装备的机会"));
		key(FIRE);
		assertTrue(message().startsWith("该装备已清除能力限制"));
		key(FIRE);
		assertTrue(message().startsWith("存储完成"));
	}

	/** Plain attacks until the win, then waits for the win screen (it comes once the level-cap offer is answered). */
	private static void win() throws Exception {
		BattleTest.attackUntilWon();
		waitFor("the win screen", () -> BattleTest.battle().battleOverInfo != null);
	}

	/** FIRE through the win screen and its chests back to the hill. */
	private static void backToTheHill() throws Exception {
		// Up to 10 FIREs with 300 ms pauses, until the battle is gone.
		for (int i = 0; i < 10 && game().battle != null; i++) {
			key(FIRE);
			Thread.sleep(300);
		}
		waitForScene();
	}

	@Test
	public void winningAtLevel40OffersTheCapRefusedNoExperienceThenPaidExperience() throws Exception {
		// The leader is set to level 40 so that the win offers the cap purchase. Refused, his
		// experience is unchanged.
		BattleTest.rolls(20);
		BattleTest.fightInTheWoods();
		MySprite lin = BattleTest.battle().roles[0];
		lin.statusData[0] = 40;
		int exp = lin.statusData[1];
		int spent = SmsPan.payedTotal;
		win();
		assertEquals("购买失败", alert());
		refused();
		assertFalse(SmsPan.isBuyLvLimit);
		assertEquals(exp, lin.statusData[1]);
		assertEquals(spent, SmsPan.payedTotal);
		backToTheHill();
		spent = answerPaid();
		// Walks left and right, at most 20 times, until a new fight starts.
		for (int i = 0; i < 20 && game().battle == null; i++) {
			walk(LEFT, 20);
			walk(RIGHT, 140);
		}
		BattleTest.waitForFight();
		win();
		assertTrue(SmsPan.isBuyLvLimit);
		assertTrue(lin.statusData[1] > exp);
		// Paid, the experience grows past its earlier value; slot 1 is not saved for this battle
		// purchase.
		spentAndSaved(spent, 2, false);
		backToTheHill();
	}

	/** 扫荡 refused: BattleTest.sweepAsksForAPurchaseThatIsRefused. */
	@Test
	public void sweepPaidDefeatsEveryEnemy() throws Exception {
		// Paid, the sweep (command 4) takes every enemy's enBaseData[0] to 0 and bState to 5, the
		// win.
		BattleTest.fightInTheWoods();
		BattleTest.ring();
		int spent = answerPaid();
		BattleTest.choose(4);
		waitFor("the win", () -> Battle.bState == 5);
		for (MySprite enemy : BattleTest.battle().enemySprite) {
			assertEquals(0, enemy.enemy.enBaseData[0]);
		}
		spentAndSaved(spent, 2, false);
		backToTheHill();
	}

	/** The revival refused: BattleTest.losingOffersARevivalThatIsRefusedThenWakesInTheVillage. */
	@Test
	public void losingWithTheRevivalPaidRefillsThePartyAndFightsOn() throws Exception {
		// With every role at 1 HP and every escape failing, each turn tries to escape until the
		// party falls and the paid revival is charged. The loop ends as soon as payedTotal rises.
		BattleTest.fightInTheWoods();
		// 80: every escape fails
		BattleTest.rolls(80);
		for (MySprite r : BattleTest.battle().roles) {
			r.statusData[3] = 1;
		}
		final int spent = answerPaid();
		while (SmsPan.payedTotal == spent) {
			waitFor("a turn or the paid revival", () -> SmsPan.payedTotal > spent || Battle.bState == 2
					&& Battle.comState == 0 && !SceneCanvas.self.showAlert);
			if (SmsPan.payedTotal == spent) {
				BattleTest.choose(5);
				waitFor("the failed escape", () -> SceneCanvas.self.showAlert || Battle.bState != 2 || SmsPan.payedTotal > spent);
			}
		}
		spentAndSaved(spent, 2, false);
		// every role was left with 1 HP; revived, none is down
		for (MySprite r : BattleTest.battle().roles) {
			assertTrue(r.statusData[3] > 1);
		}
		BattleTest.ring();
		// 20: the escape succeeds
		BattleTest.rolls(20);
		BattleTest.choose(5);
		waitForScene();
	}

	@Test
	public void key9WithoutThePearlOffersItRefusedBackToTheMapThenPaidOwned() throws Exception {
		// Key 9 without the pearl offers it. Refused, the panel is dropped and the map is back;
		// paid, buyFlyTimes becomes 1.
		key('9');
		waitFor("the pearl's panel", () -> game().smsPan != null && game().smsPan.state == 1);
		int spent = SmsPan.payedTotal;
		key(FIRE);
		refused();
		assertNull(game().smsPan);
		assertEquals(Game.GAME_WALK, game().gameState);
		assertEquals(0, SmsPan.buyFlyTimes);
		spent = answerPaid();
		key('9');
		key(FIRE);
		waitFor("购买成功", () -> SceneCanvas.self.showMeg);
		assertEquals(1, SmsPan.buyFlyTimes);
		spentAndSaved(spent, 2, true);
	}
}
