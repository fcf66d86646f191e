/*
 * Plays the village stall, the artifact smith and the gift list from a fresh game. choose walks
 * right to x, FIREs through the event's talk until the chat offers its choices, and picks choice n
 * with DOWN. stall uses the stall at 496 and waits for game().shop; the smith at 560 opens a
 * SystemPan page or the upgrade screen. Assertions read Shop's fields, the silver and the bag
 * counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The village's stall (NPC shop 21), the artifact smith and the gift list, played with keys from a new game. */
public class ShopTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		if (SceneCanvas.self != null) {
			alertGone();
		}
		freshGame();
	}

	/** Walks right to x, FIRE at the event there, pages its talk and takes choice n. */
	private static void choose(int x, int n) throws Exception {
		walk(RIGHT, x);
		key(FIRE);
		// Up to 20 FIREs, 100 ms apart, until the chat reaches STATE_CHOOSE.
		for (int i = 0; i < 20 && (game().chatBoard == null || game().chatBoard.state != Chat.STATE_CHOOSE); i++) {
			key(FIRE);
			Thread.sleep(100);
		}
		for (int i = 0; i < n; i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	/** The stall's choice n: 0 买道具, 1 买装备, 2 卖道具, 3 卖装备. */
	private static Shop stall(int n) throws Exception {
		choose(496, n);
		waitFor("the shop", () -> game().shop != null);
		return game().shop;
	}

	@Test
	public void theStallSellsItemsLeftAndRightSetTheCount() throws Exception {
		// The second item: RIGHT, RIGHT, LEFT leaves a count of 2. Buying it costs 100 (500 →
		// 400), and item 20 then counts 2.
		Shop shop = stall(0);
		assertEquals(Shop.TRADE_BUYITEM, shop.tradeType);
		key(DOWN);
		key(FIRE);
		key(RIGHT);
		key(RIGHT);
		key(LEFT);
		assertEquals(2, shop.tradeCount);
		key(FIRE);
		assertEquals(400, GameData.money);
		assertEquals(2, Item.getItemCount(20));
		alertGone();
		key(RIGHT_SOFT);
		assertNull(game().shop);
		waitFor("the event to end", () -> !game().eventManager.inEventAutoPlay);
		assertEquals(Game.GAME_WALK, game().gameState);
	}

	@Test
	public void shortOfSilverTheStallOffersTheSilverPurchase() throws Exception {
		// With 100 silver, RIGHT on the fourth item leaves the count at 1 and asks to buy silver
		// instead.
		GameData.money = 100;
		Shop shop = stall(0);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(RIGHT);
		assertEquals(1, shop.tradeCount);
		assertEquals("银两不够，是否便捷购买银两？", message());
		key(FIRE);
		assertTrue(game().isbuyMoney);
	}

	@Test
	public void theStallSellsEquipmentEvenARingWithoutBaseStats() throws Exception {
		// The sixth piece costs 20 (500 → 480) and lands first on bag row 5 as equipment 6.
		Shop shop = stall(1);
		assertEquals(Shop.TRADE_BUYEQUIP, shop.tradeType);
		for (int i = 0; i < 5; i++) {
			key(DOWN);
		}
		key(FIRE);
		key(FIRE);
		assertEquals(480, GameData.money);
		assertEquals(6, GameData.realEquipInBag[5][0].number);
		alertGone();
		key(RIGHT_SOFT);
		assertNull(game().shop);
	}

	@Test
	public void theStallBuysAStackPartAndEquipment() throws Exception {
		GameData.addEquipToBag(2, 0);
		Shop shop = stall(2);
		assertEquals(Shop.TRADE_SELLITEM, shop.tradeType);
		// Selling part of the first stack brings 20 silver (500 → 520) and leaves one item 1;
		// selling equipment 2 then brings another 20 (540).
		key(FIRE);
		key(RIGHT);
		key(FIRE);
		assertEquals(520, GameData.money);
		assertEquals(1, Item.getItemCount(1));
		alertGone();
		key(RIGHT_SOFT);
		waitFor("the event to end", () -> !game().eventManager.inEventAutoPlay);
		shop = stall(3);
		assertEquals(Shop.TRADE_SELLEQUIP, shop.tradeType);
		key(FIRE);
		key(FIRE);
		assertEquals(540, GameData.money);
		assertEquals(0, GameData.getEquipCount(2));
		alertGone();
		key(RIGHT_SOFT);
		assertNull(game().shop);
	}

	@Test
	public void theSmithSellsTheArtifactForSilver() throws Exception {
		// The artifact, equipment 8, costs 300 silver (500 → 200); once bought, the smith's list
		// is empty.
		choose(560, 0);
		waitFor("the artifact shop", () -> game().systemPan != null && SystemPan.opState == 13 && game().systemPan.visible);
		assertEquals(8, game().systemPan.horlPan.getSelectedItemEquip().number);
		key(FIRE);
		assertTrue(message().contains("购买此神器需要 300 银两"));
		key(FIRE);
		assertEquals(200, GameData.money);
		assertEquals(1, GameData.getEquipCount(8));
		assertEquals(0, game().systemPan.horlPan.getSize());
		alertGone();
		key(RIGHT_SOFT);
		assertNull(game().systemPan);
		waitFor("the event to end", () -> !game().eventManager.inEventAutoPlay);
	}

	@Test
	public void theSmithUpgradesTheArtifactTakingExactlyItsCost() throws Exception {
		// 150 silver pays the upgrade exactly and leaves 0. viewTag is a private byte, so it is
		// compared as a boxed Byte.
		GameData.addEquipToBag(8, 0);
		GameData.money = 150;
		choose(560, 1);
		waitFor("the upgrade screen", () -> game().upequip != null);
		Equip artifact = game().upequip.equipPansOfUp.getSelectedItemEquip();
		key(FIRE);
		key(FIRE);
		assertEquals((byte) 2, get(game().upequip, "viewTag"));
		key(FIRE);
		waitFor("the upgrade", () -> artifact.level == 2);
		assertEquals(0, GameData.money);
		assertEquals(27, artifact.baseData[2]);
		assertEquals("<0xffffff-0x000000>升级成功</>", message());
		closeTalk();
		key(RIGHT_SOFT);
		assertNull(game().upequip);
		waitFor("the event to end", () -> !game().eventManager.inEventAutoPlay);
	}

	@Test
	public void theGiftListShowsTheSpendThresholds() throws Exception {
		// The gift list opens in GAME_GIFT; two RIGHT_SOFT presses return to the status board's
		// view 12.
		service("礼包奖励");
		assertEquals(Game.GAME_GIFT, game().gameState);
		assertEquals("10元奖励", SystemPan.listPan.getSelectedItemName());
		key(DOWN);
		assertEquals("30元奖励", SystemPan.listPan.getSelectedItemName());
		key(DOWN);
		assertEquals("50元奖励", SystemPan.listPan.getSelectedItemName());
		key(FIRE);
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertEquals(Game.GAME_STATUS, game().gameState);
		assertEquals(12, SystemPan.viewTag);
	}
}
