/**
 * Turns each key press into actions on the in-game system panel. The panel is a state machine held
 * mostly in SystemPan static fields. SystemPan.opState picks the sub-screen and SystemPan.viewTag
 * picks the view inside it. A non-null SystemPan.operateItemArr means a pop-up action list is
 * open, and that list takes the keys first. keyPressed guards against a missing, loading, hidden
 * or money-buying panel, checks the tutorial key, and then hands the key to one handler per
 * screen. Those handlers change the shared statics and the SceneCanvas.self.game.systemPan
 * instance. The right soft key usually backs out one level, except that isSpecialEnter makes a
 * hot-key or event entry close the whole panel through closeSystemBoard.
 */
public final class SystemPanController {
	/** 前面操作列表中，对列表进行操作处理时 */
	static boolean opstateChange = false;
	/**
	 * isHotKeysEnter makes backing out of a sub-screen close the whole panel (see isSpecialEnter).
	 * isRightKeySys makes the right soft key in the settings list close the panel instead of
	 * returning to the main menu.
	 */
	static boolean isHotKeysEnter, isRightKeySys , isBuyHorl;

	/** 系统面板 按键逻辑控制 */
	public static void keyPressed(int gameAction) {
		try {
			// With no panel object there is nothing to drive, so the game is put back into walking
			// state and the key is dropped.
			if (SceneCanvas.self.game.systemPan == null) {
				SceneCanvas.self.game.gameState = Game.GAME_WALK;
				return;
			}
			// While a save Loading runs, every key is ignored. This is what keeps the player from
			// leaving or re-saving until it finishes and loading becomes null again.
			if (SceneCanvas.self.game.systemPan.loading != null) {
				return;
			}
			// 处理购买银两界面
			if (SceneCanvas.self.game.isbuyMoney) {
				// The buy-money overlay takes every key while isbuyMoney is set, and this check
				// comes before the visibility test. If the flag is on but buymoney is null, the
				// key is simply swallowed.
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.keyPressed(gameAction);
				}
				return;
			}
			if (!SceneCanvas.self.game.systemPan.visible) {
				return;
			}
			// 新手教程
			if (SceneCanvas.self.game.eventManager.isTeach) {
				boolean isEnter = false;
				if (SceneCanvas.self.game.eventManager.key_teach.equals("左软键")) {
					if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("右软键")) {
					if (gameAction == Key.RIGHT_SOFT) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("上")) {
					if (gameAction == 1) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("下")) {
					if (gameAction == 6) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("左")) {
					if (gameAction == 2) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("右")) {
					if (gameAction == 5) {
						isEnter = true;
					}
				}
				if (!isEnter) {
					SceneCanvas.self.showAlert(SceneCanvas.self.game.eventManager.str_teach, true);
					return;
				}
			}
			// -------------------------------------
			// 第一层菜单，那个主菜单
			// -------------------------------------
			if (SystemPan.opState == 1) {
				if (gameAction == Key.RIGHT_SOFT) {
					// 退出到游戏主场景
					if (closeSystemBoard()) {
						return;
					}
				} else if (gameAction == 2) {
					// 上一选择
					SceneCanvas.self.game.systemPan.movieSpace = 0;
					SceneCanvas.self.game.systemPan.prevChoice();
				} else if (gameAction == 5) {
					// 下一选择
					SceneCanvas.self.game.systemPan.movieSpace = 0;
					SceneCanvas.self.game.systemPan.nextChoice();
				} else if ((gameAction == Key.LEFT_SOFT) || gameAction == 8) {
					// 选择确定
					SceneCanvas.self.game.systemPan.chooseMenu();
				}
			} else if (SystemPan.opState == 2) {// 属性查看
				// 重置属性点加点界面
				if (SystemPan.isNumberChanging) {
					SystemPan.clearNumberChangingData();
				}
				logicOfViewProperty(gameAction);
			} else if (SystemPan.opState == 3) {
				// The handlers are chosen by opState number. Values with no branch here, such as
				// 10, get no key handling at all.
				logicOfSkill(gameAction);
			} else if (SystemPan.opState == 5) {
				logicOfGoods(gameAction);
			} else if (SystemPan.opState == 4) {
				logicOfEquip(gameAction);
			} else if (SystemPan.opState == 7) {
				logicOfSuccess(gameAction, 0);
			} else if (SystemPan.opState == 8) {
				logicOfSys(gameAction);
			} else if (SystemPan.opState == 6) {
				logicOfPearl(gameAction);
			} else if (SystemPan.opState == 9) {
				logicOfSuccess(gameAction, 1);
			} else if (SystemPan.opState == 11) {
				// 连技设置
				logicOfTGCC(gameAction);
			} else if (SystemPan.opState == 12) {
				logicOf_go_into_battle(gameAction);
			} else if (SystemPan.opState == 13) {
				logicOfBuyHorlEquip(gameAction);
			}
			// 新手教程
			if (SceneCanvas.self.game.eventManager.isTeach && !SceneCanvas.self.showMeg) {
				SceneCanvas.self.game.eventManager.isTeach = false;
				SystemPan.scrollNoteText = null;
				SceneCanvas.self.game.eventManager.nextScript(3, 24);
			}
		} catch (Exception e) {
			// Any runtime exception in a handler, such as a bad array index, is printed and
			// swallowed. Statics changed before the failure stay changed.
			e.printStackTrace();
		}
	}

	/** 关闭系统面板，强制关闭 */
	private static boolean closeSystemBoard() {
		// Releases each role's battle animation before dropping the roles array, and resets every
		// cursor and pop-up list. systemPan is set to null, so the next keyPressed goes through
		// the first guard and puts the game back into walk state. NPC walking and the scene are
		// then restored. Number images, static images and pool 0 are cleared only when
		// Config.isClearPool is set. The method always returns true.
		SystemPan.viewTag = 0;
		for (byte i = 0; SystemPan.roles != null && i < SystemPan.roles.length; i++) {
			SystemPan.roles[i].battleani = null;
		}
		SystemPan.roles = null;
		SystemPan.roleIndex = 0;
		SystemPan.useItemChooseRoleIndex = 0;
		SystemPan.recoverOperateListData();
		SystemPan.listPan = null;
		SystemPan.scrollNoteText = null;
		SceneCanvas.self.game.systemPan = null;
		// 继续NPC走动
		SceneCanvas.self.game.startAllNpcAutoWalk();
		SceneCanvas.self.game.returnScene();
		// 清除缓存图片
		if (Config.isClearPool) {
			MyTools.clearNumImg();
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
		return true;
	}

	/** 第二层，技能 */
	private static void logicOfSkill(int gameAction) {
		// Skill screen. The shared scroll offset is refreshed on every key, whatever branch then
		// runs.
		MyTools.updataOffSet();
		if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
			// Confirm tries to raise the selected skill. At max level it shows a notice. If
			// canLvUp fails, it shows the notEnough text for the current role. Otherwise skUpdate
			// applies the level-up, and infoText is cleared so the description is rebuilt.
			if (!SystemPan.roles[SystemPan.roleIndex].skill[SystemPan.index_curSkill].isReachLevelMax()) {
				StringBuffer bf = new StringBuffer();
				// 检测技能是否可以升级
				if (!SystemPan.roles[SystemPan.roleIndex].skill[SystemPan.index_curSkill]
						.canLvUp(SystemPan.roles[SystemPan.roleIndex])) {
					bf.append("<0xffffff-0x000000>条件不足，需要：|"
							+ SystemPan.roles[SystemPan.roleIndex].skill[SystemPan.index_curSkill]
									.notEnough(SystemPan.roles[SystemPan.roleIndex]) + "</>");
					SceneCanvas.self.showMeg(bf.toString(), (byte) 0, 0);
				} else {
					SystemPan.roles[SystemPan.roleIndex].skill[SystemPan.index_curSkill]
							.skUpdate(SystemPan.roles[SystemPan.roleIndex]);
					SystemPan.infoText = null;
				}
			} else {
				SceneCanvas.self.showMeg("<0xffffff-0x000000>已达最高级</>", (byte) 0, 0);
			}
		} else if (gameAction == Key.RIGHT_SOFT) {
			// 退回上一个页面
			for (byte i = 0; SystemPan.roles != null && i < SystemPan.roles.length; i++) {
				SystemPan.roles[i].battleani = null;
				// 在天上或特定场景时，只显示队长
				if (i != GameData.firstRoleIndex
						&& (GameData.teamRoles[GameData.firstRoleIndex].inSky || GameData.sceneNum == 1)) {
					SystemPan.roles[i].visible = false;
				}
			}
			// 属性返回主菜单
			if (!isSpecialEnter()) {
				SystemPan.opState = 1;
			}
			SystemPan.roleIndex = 0;
			SystemPan.infoText = null;
			SystemPan.index_curSkill = 0;
		} else if (gameAction == 35 || gameAction == 42) {
			// 角色切换
			SystemPan.roleIndex = operate_Item(gameAction, 2, SystemPan.roles.length, SystemPan.roleIndex);
			SystemPan.infoText = null;
			SystemPan.index_curSkill = 0;
			SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
		} else {
			// 角色技能切换
			SystemPan.index_curSkill = operate_Item(gameAction, 1,
					SystemPan.roles[SystemPan.roleIndex].skill.length, SystemPan.index_curSkill);
			SystemPan.infoText = null;
			SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
		}
	}

	/** 第二层，装备 */
	private static void logicOfEquip(int gameAction) {
		// Equipment screen, handled in layers: an open action list comes first, then the current
		// viewTag.
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// Actions from the list are carried out only in the bag-replacement view. In any
				// other view, confirm just closes the list below.
				if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
					// 穿上装备
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("穿上")) {
						// If canUseOfEquip fails, the player is offered one of the
						// SmsPan.force_use_equip forced equips when any remain. With none left,
						// externalSms offers a purchase using entry 21 of smsAllType.
						if (SceneCanvas.self.game.systemPan.canUseOfEquip()) {
							SceneCanvas.self.game.systemPan.replaceEquipOfSms();
							SystemPan.infoText = null;
							SystemPan.scrollNoteText = null;
						} else {
							if (SmsPan.force_use_equip > 0) {
								String note = "能力不够，您目前有" + SmsPan.force_use_equip
										+ "次强行装备的机会，是否使用1次机会穿上该装备？";
								SceneCanvas.self.showMeg(note, (byte) 1, 4);
							} else {
								SceneCanvas.self.game
										.externalSms(
												SmsPan.smsAllType[21][0],
												"抱歉，能力不够，您目前没有强行装备的机会，本次购买您将获得3次强行装备的机会，是否购买？",
												2, 500, (byte) 1, (byte) 1);
							}
						}
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("出售")) {
						// The item to sell is the one selected in this slot's bag list. If nothing
						// is selected there, the item worn in the same slot is used.
						Equip curBagEquip = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
								.getSelectedItemEquip();
						int index = Equip.getEqNumberIndex(curBagEquip != null ? curBagEquip.number
								: SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].number);
						// Items whose eqType row starts with 3 cannot be sold. The early return
						// skips recoverOperateListData, so the action list stays open.
						if (Equip.eqType[index][0] == 3) {
							SceneCanvas.self.showAlert("神器不能被卖出", true);
							return;
						}
						short sellMoney;
						if (curBagEquip == null) {
							sellMoney = SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex]
									.price_Sell();
						} else {
							sellMoney = curBagEquip.price_Sell();
						}
						String note = "<0xffffff-0x000000>出售该装备将获得银两" + sellMoney + "，是否出售？</>";
						SceneCanvas.self.showMeg(note, (byte) 1, 6);
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("镶嵌")) {
						// Inlaying needs a selected bag item that has inAddData holes. On success
						// the hole cursor is reset and the view switches to the hole list, built
						// by initInlayItem.
						SceneCanvas.self.game.systemPan.eqInAdd_Equip = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
								.getSelectedItemEquip();
						if (SceneCanvas.self.game.systemPan.eqInAdd_Equip == null
								|| SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData == null) {
							SceneCanvas.self.showAlert("该装备无镶嵌孔", true);
						} else {
							SystemPan.infoText = null;
							SceneCanvas.self.game.systemPan.in_equipIndex = 0;
							SystemPan.viewTag = SystemPan.view_equip_inlay;
							SceneCanvas.self.game.systemPan.initInlayItem();
						}
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SystemPan.recoverOperateListData();
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("脱下")) {
						SceneCanvas.self.game.systemPan.unloadEquip();
						SystemPan.infoText = null;
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("信息")) {
						SystemPan.viewTag = SystemPan.view_equip_replace_note;
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
					}
				}
				// Every confirmed action closes the list, including the ones that only opened a
				// dialog.
				SystemPan.recoverOperateListData();
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
			} else if (gameAction == 1 || gameAction == 6) {
				// Up (1) and down (6) move the action cursor, wrapping at both ends of
				// operateItemArr.
				SystemPan.operateChoosedIndex = operate_Item(gameAction, 3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip) {
			// 装备页面
			if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				if (!opstateChange && !isSpecialEnter()) {
					SystemPan.opState = 1;
					SceneCanvas.self.game.systemPan.equipIndex = 0;
				} else {
					opstateChange = false;
					SystemPan.opState = 12;
				}
				SystemPan.roleIndex = 0;
				SystemPan.recoverOperateListData();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 2 || gameAction == 5
					|| gameAction == 1 || gameAction == 6) {
				// 装备选择
				if (SceneCanvas.self.width == 320) {
					SceneCanvas.self.game.systemPan.equipIndex = operate_Item_Equip1(gameAction,
							Equip.equipTypeNames.length, SceneCanvas.self.game.systemPan.equipIndex);
				} else {
					SceneCanvas.self.game.systemPan.equipIndex = operate_Item_Equip(gameAction,
							Equip.equipTypeNames.length, SceneCanvas.self.game.systemPan.equipIndex);
				}
			} else if (gameAction != Key.LEFT_SOFT && gameAction != 8) {
				// 角色选择
				SystemPan.roleIndex = operate_Item(gameAction, 2, SystemPan.roles.length, SystemPan.roleIndex);
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if ((gameAction == Key.LEFT_SOFT || gameAction == 8)) {
				// An occupied slot (number > 0) opens the bag list at once. An empty slot opens it
				// only if bagEquipPans holds matching items; if not, an alert names the slot type
				// from equipTypeNames.
				if (SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex] != null
						&& SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].number > 0) {
					SystemPan.infoText = null;
					SystemPan.scrollNoteText = null;
					SceneCanvas.self.game.systemPan.initBagEquipPan();
					SystemPan.viewTag = SystemPan.view_equip_replacePan;
				} else {
					// 选择可用装备 进入包中装备选择
					SceneCanvas.self.game.systemPan.initBagEquipPan();
					if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
							.getSize() <= 0) {
						// 包中没有符合的装备
						SceneCanvas.self.showAlert("包中无适用" + Equip.equipTypeNames[SceneCanvas.self.game.systemPan.equipIndex],
								true);
					} else {
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SceneCanvas.self.game.systemPan.initBagEquipPan();
						SystemPan.viewTag = SystemPan.view_equip_replacePan;
					}
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_inlay) {
			//  镶嵌孔
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// Confirm on a filled hole calls operateHole with number 0 and rebuilds the hole
				// list. An empty hole moves on to gem choice only while the bag and systemPan.item
				// exist.
				if ((SceneCanvas.self.game.systemPan.eqInAdd_Equip != null && SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData[SceneCanvas.self.game.systemPan.in_equipIndex] != null)) {
					SystemPan.infoText = null;
					SceneCanvas.self.game.systemPan.eqInAdd_Equip.operateHole(SceneCanvas.self.game.systemPan.in_equipIndex, (short) 0);
					SceneCanvas.self.game.systemPan.initInlayItem();
				} else if (GameData.itemsInBag != null && SceneCanvas.self.game.systemPan.item != null) {
					SystemPan.viewTag = SystemPan.view_equip_inlay_crystal;
				} else {
					SceneCanvas.self.showAlert("包中无镶嵌宝石");
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_equip_replacePan;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 1 || gameAction == 6) {
				// Up and down step through the holes of eqInAdd_Equip with wrap-around. They rely
				// on the equipment chosen when inlay mode was entered.
				SceneCanvas.self.game.systemPan.in_equipIndex = operate_Item( gameAction, 3, SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData.length, SceneCanvas.self.game.systemPan.in_equipIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_inlay_crystal) {
			// 镶嵌孔 选择宝石
			if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_equip_inlay;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 2) {
				// In gem choice, 2 calls nextChoiceEq and 5 calls prevChoiceEq. Every move drops
				// the cached texts.
				SceneCanvas.self.game.systemPan.nextChoiceEq();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 5) {
				SceneCanvas.self.game.systemPan.prevChoiceEq();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// A gem goes only into an empty hole, using the selected entry of systemPan.item.
				// If no gems are left after the rebuild (item becomes null), the view falls back
				// to the hole list.
				if (SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData[SceneCanvas.self.game.systemPan.in_equipIndex] == null) {
					SystemPan.infoText = null;
					short itemNumber = SceneCanvas.self.game.systemPan.item[SceneCanvas.self.game.systemPan.selectedItem].number;
					SceneCanvas.self.game.systemPan.eqInAdd_Equip.operateHole( SceneCanvas.self.game.systemPan.in_equipIndex, itemNumber);
					SceneCanvas.self.game.systemPan.initInlayItem();
					if (SceneCanvas.self.game.systemPan.item == null) {
						SystemPan.viewTag = SystemPan.view_equip_inlay;
					}
				} else {
					SceneCanvas.self.showAlert("该孔已镶嵌");
				}
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {// 包中装备信息
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
						.getSize() > 0) {
					// The actions offered depend on the selected entry's type. Type 0 offers
					// take-off, info, inlay and sell. Type 1 offers wear, info, inlay and sell.
					// Other types open no list.
					if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
							.getSelectedItemEquipType() == 0) {
						SystemPan.operateItemArr = new String[] { "脱下", "信息",
								"镶嵌", "出售" };
					} else if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
							.getSelectedItemEquipType() == 1) {
						SystemPan.operateItemArr = new String[] { "穿上", "信息",
								"镶嵌", "出售" };
					}
				}
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.infoText = null;
				SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
						.itemAction(gameAction, true);
			} else if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_equip;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 48) {
				// Key 48 moves sortType forward through 7 orders by faking a down press (6,
				// actType 3), so it wraps. For example, 6 becomes 7, which is past 6, so it
				// returns to 0. The list is then rebuilt and the order's name is taken from
				// MySprite.PR_NAME.
				SceneCanvas.self.game.systemPan.sortType = operate_Item(6, 3, 7,
						SceneCanvas.self.game.systemPan.sortType);
				SceneCanvas.self.game.systemPan.initBagEquipPan();
				SystemPan.infoText = null;
				SceneCanvas.self.showAlert("按“" + MySprite.PR_NAME[SceneCanvas.self.game.systemPan.sortType] + "”排序完成",
						true);
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_replace_note) {// 包中装备信息 信息
			// The info view only handles going back to the bag list.
			if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_equip_replacePan;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		}
	}

	/** 第二层，系统设置 帮助 存档 */
	private static void logicOfSys(int gameAction) {
		// The whole settings screen, including its help, save and load sub-views, ignores keys
		// while listPan is missing or empty.
		if (SystemPan.listPan == null) {
			return;
		}
		if (SystemPan.listPan.getSize() <= 0) {
			return;
		}
		if (SystemPan.viewTag == SystemPan.view_setup_normal) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				SystemPan.scrollNoteText = null;
				// The list entry is chosen by comparing its label text, so the labels must match
				// these strings exactly.
				if (SystemPan.listPan.getSelectedItemName().equals("购买银两")) {
					// 购买银两
					if (SceneCanvas.self.game.buymoney == null) {
						SceneCanvas.self.game.buymoney = new BuyMoney();
					}
					SceneCanvas.self.game.buymoney.init();
				} else {
					if (SystemPan.listPan.getSelectedItemName().equals("超值服务")) {
						// 超值服务
						SceneCanvas.self.game.smsPan = new SmsPan();
						SceneCanvas.self.game.smsPan.titel = "超值服务";
						SceneCanvas.self.game.smsPan.readData("/data/smsmenu.txt");
						SceneCanvas.self.game.gameState = Game.GAME_SMSBOARD;
					} else if (SystemPan.listPan.getSelectedItemName().equals("随身商店")) {
						// 随身商店
						SceneCanvas.self.game.smsPan = new SmsPan();
						SceneCanvas.self.game.smsPan.titel = "随身商店";
						SceneCanvas.self.game.smsPan.readData("/data/buybymoney.txt");
						SceneCanvas.self.game.gameState = Game.GAME_SMSBOARD;
					} else if (SystemPan.listPan.getSelectedItemName().equals("礼包奖励")) {
						// 礼包奖励
						SceneCanvas.self.game.gift = new Gift();
						SceneCanvas.self.game.gift.init();
					} else if (SystemPan.listPan.getSelectedItemName().equals("储存记录")) {
						// Saving and loading both start with the slot cursor at 0.
						SceneCanvas.self.game.systemPan.saveIndex = 0;
						SystemPan.viewTag = SystemPan.view_setup_save;
					} else if (SystemPan.listPan.getSelectedItemName().equals("读取记录")) {
						SceneCanvas.self.game.systemPan.saveIndex = 0;
						SystemPan.viewTag = SystemPan.view_setup_load;
					} else if (SystemPan.listPan.getSelectedItemName().equals("游戏设置")) {
						SystemPan.viewTag = SystemPan.view_game_set;
					} else if (SystemPan.listPan.getSelectedItemName().equals("游戏帮助")) {
						// 游戏帮助
						SceneCanvas.self.game.systemPan.readHelpData();
						SystemPan.viewTag = SystemPan.view_setup_helpItem;
					} else if (SystemPan.listPan.getSelectedItemName().equals("返回标题")) {
						// Returning to the title is only asked about here, through dialog code 18.
						SceneCanvas.self.showMeg("确定返回到标题？", (byte) 1, 18);
					}
					SystemPan.scrollNoteText = null;
				}
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.listPan.itemAction(gameAction, true);
			} else if (gameAction == Key.RIGHT_SOFT) {
				// Leaving the settings list drops listPan and the shop flag. If the list was
				// opened with isRightKeySys set, the flag is cleared and the panel closes;
				// otherwise control returns to the main menu.
				SystemPan.listPan = null;
				SystemPan.isShowShop = false;
				if (isRightKeySys) {
					isRightKeySys = false;
					SystemPan.viewTag = 0;
					if (closeSystemBoard()) {
						return;
					}
				} else {
					SystemPan.opState = 1;
				}
				SystemPan.scrollNoteText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_setup_helpItem) {
			// 系统设置/游戏帮助
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// In the help topic list, confirm opens the selected topic's text. Back rebuilds
				// the settings list from setupMenu and preselects entry 2.
				SystemPan.viewTag = SystemPan.view_setup_help;
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.listPan.itemAction(gameAction, true);
				SystemPan.scrollNoteText = null;
			} else if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.initSelecteList(SceneCanvas.self.game.systemPan.setupMenu, true, true);
				SystemPan.listPan.selectedIndex = 2;
				SystemPan.viewTag = SystemPan.view_setup_normal;
				SystemPan.scrollNoteText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_setup_help) {
			// 系统设置/游戏帮助/信息显示界面
			if (gameAction == Key.RIGHT_SOFT) {
				// Clearing helpText on back makes the next topic load fresh. Any other key pages
				// the text when it exists.
				SystemPan.viewTag = SystemPan.view_setup_helpItem;
				SceneCanvas.self.game.systemPan.helpText = null;
			} else {
				if (SceneCanvas.self.game.systemPan.helpText != null) {
					SceneCanvas.self.game.systemPan.helpText.upDownByPage(gameAction);
				}
				SystemPan.scrollNoteText = null;
			}
			SystemPan.scrollNoteText = null;
		} else if (SystemPan.viewTag == SystemPan.view_game_set) {
			// 系统 游戏设置
			if (gameAction == Key.RIGHT_SOFT) {
				// Leaving game settings clears Menu.curH and Menu.objH. Every other key is passed
				// to Menu.logicOfSetMusic.
				SystemPan.viewTag = SystemPan.view_setup_normal;
				Menu.curH = null;
				Menu.objH = null;
			} else {
				Menu.logicOfSetMusic(gameAction);
			}
			SystemPan.scrollNoteText = null;
		} else if (SystemPan.viewTag == SystemPan.view_setup_save || SystemPan.viewTag == SystemPan.view_setup_load) {
			// 储存记录/读取记录
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// Slot 0 can always be saved. Higher slots need SmsPan.buy_save, and without it an
				// unlock purchase is offered using smsAllType entry 20.
				byte saveIndex = SceneCanvas.self.game.systemPan.saveIndex;
				if (SystemPan.viewTag == SystemPan.view_setup_save) {
					if (SmsPan.buy_save || saveIndex <= 0) {
						if (SceneCanvas.self.game.systemPan.loading == null) {
							// A new Loading of type 1 is started for the chosen slot. keyPressed
							// then ignores keys until it is cleared.
							SceneCanvas.self.game.systemPan.loading = new Loading();
							if (SceneCanvas.self.game.systemPan.loading != null) {
								SceneCanvas.self.game.systemPan.loading.type = 1;
								SceneCanvas.self.game.systemPan.loading.rmsIndex = saveIndex;
								SceneCanvas.self.game.systemPan.loading.start();
							}
						}
					}else{
						SceneCanvas.self.game
						.externalSms(
								SmsPan.smsAllType[20][0],
								"该存档为附加存档，是否开启全部附加存档？",
								500, 0, (byte) 1, (byte) 2);
					}
				} else {
					// Loading needs a rmsInfo entry for the slot. All game data is cleared before
					// Main continues the game from loadIndex.
					if (GameData.rmsInfo != null && GameData.rmsInfo[saveIndex] != null) {
						GameData.clearAllData();
						Main.self.iscontinueGame = true;
						Main.self.loadIndex = saveIndex;
						Main.self.continueGame();
					} else {
						SceneCanvas.self.showAlert("没有存档数据", true);
					}
				}
			} else if (gameAction == 1) {
				// Up and down wrap over rmsStoreNames. For example, with 3 slots, up from 0 goes
				// to 2 and down from 2 goes to 0.
				if (SceneCanvas.self.game.systemPan.saveIndex > 0) {
					SceneCanvas.self.game.systemPan.saveIndex--;
				} else {
					SceneCanvas.self.game.systemPan.saveIndex = (byte) (GameData.rmsStoreNames.length - 1);
				}
			} else if (gameAction == 6) {
				if (SceneCanvas.self.game.systemPan.saveIndex < GameData.rmsStoreNames.length - 1) {
					SceneCanvas.self.game.systemPan.saveIndex++;
				} else {
					SceneCanvas.self.game.systemPan.saveIndex = 0;
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				if (SceneCanvas.self.game.systemPan.loading == null) {
					SystemPan.scrollNoteText = null;
					SystemPan.viewTag = SystemPan.view_setup_normal;
				}
				SystemPan.scrollNoteText = null;
			}
		}
	}

	/** 第二层，灵珠 */
	private static void logicOfPearl(int gameAction) {
		// Pearl screen. An open action list is handled first, then the view.
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SystemPan.viewTag == SystemPan.view_pearl) {
					// In the role's pearl view, equipping continues only if pearlPans has entries;
					// if not, an alert is shown.
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("装备")) {
						// 选择哪个灵珠
						if (SceneCanvas.self.game.systemPan.pearlPans.getSize() > 0) {
							SceneCanvas.self.game.systemPan.initPearlPan();
							SystemPan.infoText = null;
							SystemPan.scrollNoteText = null;
							SystemPan.viewTag = SystemPan.view_pearl_equip;
						} else {
							// 包中无灵珠
							SceneCanvas.self.showAlert("暂无灵珠");
						}
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("升级")) {
						// 升级
						// 原来属性
						// 升级提升后属性
						String[] shuxing = new String[] { "生命", "法力", "攻击", "防御",
								"速度", "闪避", "爆击" };
						// The upgrade preview is for the pearl in the role's slot at pearlIndex.
						// The cost is c0*c0*level + c1, taken from peUpConsume. For example, with
						// c0=10, c1=50 and level 2 the cost is 250.
						short pearlNumberIndex = Pearl
								.getPearlNumberIndex(SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex].number);
						short[][] tempArr = Pearl.peAddAbilityArr[pearlNumberIndex];
						String note = "";
						int level = SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex].level;
						int moneyAmount = Pearl.peUpConsume[pearlNumberIndex][0]
								* Pearl.peUpConsume[pearlNumberIndex][0]
								* level + Pearl.peUpConsume[pearlNumberIndex][1];
						if (moneyAmount <= GameData.money) {
							// Each peAddAbilityArr row holds a name index into shuxing, a base
							// value and a per-level value. For example, base 20, step 5 and level
							// 2 show 30 growing to 35. Rows with a base of 0 are left out.
							for (byte i = 0; tempArr != null && i < tempArr.length; i++) {
								short addBaseValue = tempArr[i][1];
								int addUpValue = tempArr[i][2];
								int curValue = addBaseValue
										+ addUpValue * level;
								int nextValue = addBaseValue + (level + 1)
										* addUpValue;
								if (addBaseValue != 0) {
									note += "<0xffffff-0x000000> "
											+ shuxing[tempArr[i][0]] + "</>"
											+ "   <0x69ff65-0x226720>"
											+ curValue
											+ "</>   <img1>/sys/ui14.png-17-17-3</><0x69ff65-0x226720>"
											+ nextValue
											+ "</>|";
								}
							}
							note += "<0xf2fb03-0xf90b3d>升级将消耗金钱 ： "
									+ moneyAmount
									+ "|，<0xf2fb03-0xf90b3d>是否确定升级？</>";
						} else {
							note += "<0xffffff-0x000000>条件不足，需要金钱 ："
									+ moneyAmount + "</>";
						}
						// Dialog 21 is shown both when the cost can be paid and when money is
						// short. Only the text differs.
						SceneCanvas.self.showMeg(note, (byte) 1, 21);
					}
				} else if (SystemPan.viewTag == SystemPan.view_pearl_equip) {
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("装备")) {
						// 装备在哪个角色上
						if (SceneCanvas.self.game.systemPan.curRolePearlArr != null
								&& SceneCanvas.self.game.systemPan.curRolePearlArr.length == 1) {
							if (SceneCanvas.self.game.systemPan.pearlIndex == 0) {
								SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex].id_haveRole = 0;
								SceneCanvas.self.game.systemPan.pearlPans
										.getSelectedPearl().id_haveRole = (byte) SystemPan.roles[SystemPan.roleIndex].id;
							} else {
								// 原来有一件，新增第二件
								SceneCanvas.self.game.systemPan.pearlPans
										.getSelectedPearl().id_haveRole = (byte) SystemPan.roles[SystemPan.roleIndex].id;
							}
						} else if (SceneCanvas.self.game.systemPan.curRolePearlArr != null
								&& SceneCanvas.self.game.systemPan.curRolePearlArr.length == 2) {
							SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex].id_haveRole = 0;
							SceneCanvas.self.game.systemPan.pearlPans
									.getSelectedPearl().id_haveRole = (byte) SystemPan.roles[SystemPan.roleIndex].id;
						} else if (SceneCanvas.self.game.systemPan.curRolePearlArr == null) {
							// 装在0个就直接装
							SceneCanvas.self.game.systemPan.pearlPans
									.getSelectedPearl().id_haveRole = (byte) SystemPan.roles[SystemPan.roleIndex].id;
						}
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						// After ownership changes, the pearl order, the bag list and the role's
						// pearls are rebuilt in this order before returning to the role view.
						SceneCanvas.self.game.systemPan.sequenceRank();
						SceneCanvas.self.game.systemPan.initPearlPan();
						SceneCanvas.self.game.systemPan.updataCurRolePearl();
						SystemPan.viewTag = SystemPan.view_pearl;
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("升级")) {
						// 原来属性
						// 升级提升后属性
						String[] shuxing = new String[] { "生命", "法力", "攻击", "防御",
								"速度", "闪避", "爆击" };
						// This is the same upgrade preview as in the role view, but for the pearl
						// selected in the bag list.
						short pearlNumberIndex = Pearl
								.getPearlNumberIndex(SceneCanvas.self.game.systemPan.pearlPans
										.getSelectedPearl().number);
						short[][] tempArr = Pearl.peAddAbilityArr[pearlNumberIndex];
						String note = "";
						int level = SceneCanvas.self.game.systemPan.pearlPans
								.getSelectedPearl().level;
						int moneyAmount = Pearl.peUpConsume[pearlNumberIndex][0]
								* Pearl.peUpConsume[pearlNumberIndex][0]
								* level + Pearl.peUpConsume[pearlNumberIndex][1];
						if (moneyAmount <= GameData.money) {
							for (byte i = 0; tempArr != null && i < tempArr.length; i++) {
								short addBaseValue = tempArr[i][1];
								int addUpValue = tempArr[i][2];
								int curValue = addBaseValue
										+ addUpValue * level;
								int nextValue = addBaseValue + (level + 1)
										* addUpValue;
								if (addBaseValue != 0) {
									note += "<0xffffff-0x000000> "
											+ shuxing[tempArr[i][0]] + "</>"
											+ "   <0x69ff65-0x226720>"
											+ curValue
											+ "</>   <img1>/sys/ui14.png-17-17-3</><0x69ff65-0x226720>"
											+ nextValue
											+ "</>|";
								}
							}
							note += "<0xf2fb03-0xf90b3d>升级将消耗金钱 ： "
									+ moneyAmount + "|"
									+ "，是否确定升级？</>";
						} else {
							note += "<0xffffff-0x000000>条件不足，需要金钱 ："
									+ moneyAmount + "</>";
						}
						SceneCanvas.self.showMeg(note, (byte) 1, 21);
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("卸下")) {
						// Setting id_haveRole to 0 detaches the pearl from every role. The same
						// rebuild sequence follows.
						SceneCanvas.self.game.systemPan.pearlPans
								.getSelectedPearl().id_haveRole = 0;
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SceneCanvas.self.game.systemPan.sequenceRank();
						SceneCanvas.self.game.systemPan.initPearlPan();
						SceneCanvas.self.game.systemPan.updataCurRolePearl();
						SystemPan.viewTag = SystemPan.view_pearl;
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("信息")) {
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SystemPan.viewTag = SystemPan.view_pearl_equip_note;
					}
				}
				// Any confirmed action closes the action list.
				SystemPan.recoverOperateListData();
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.operateChoosedIndex = operate_Item(gameAction, 3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_pearl) {
			// 选择哪个角色，想看哪个灵珠
			if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				if (!isSpecialEnter()) {
					SystemPan.opState = 1;
					SceneCanvas.self.game.systemPan.pearlIndex = 0;
				}
				SystemPan.roleIndex = 0;
				SystemPan.recoverOperateListData();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 2 || gameAction == 5) {
				// 2 and 5 toggle the pearl slot cursor between 0 and 1.
				SceneCanvas.self.game.systemPan.pearlIndex = operate_Item(
						gameAction, 1, 2,
						SceneCanvas.self.game.systemPan.pearlIndex);
				SystemPan.infoText = null;
			} else if (gameAction == 35 || gameAction == 42) {
				SystemPan.roleIndex = operate_Item(gameAction, 2,
						SystemPan.roles.length, SystemPan.roleIndex);
				SystemPan.infoText = null;
			} else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// A filled slot offers equip or upgrade. A cursor past the end of the role's
				// pearls, or a role with no pearls, offers equip only. A slot inside the array
				// that holds null opens no list.
				if (SceneCanvas.self.game.systemPan.curRolePearlArr != null) {
					if (SceneCanvas.self.game.systemPan.pearlIndex < SceneCanvas.self.game.systemPan.curRolePearlArr.length) {
						if (SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex] != null) {
							SystemPan.operateItemArr = new String[] { "装备","升级" };
						}
					} else {
						SystemPan.operateItemArr = new String[] { "装备" };
					}
				} else {
					// 两个灵珠都没有装备，找灵珠
					SystemPan.operateItemArr = new String[] { "装备" };
				}
			}
			// The lists are rebuilt after every key in this view. The null check matters because
			// backing out through isSpecialEnter can have set systemPan to null.
			if (SceneCanvas.self.game.systemPan != null) {
				SceneCanvas.self.game.systemPan.initPearlPan();
				SceneCanvas.self.game.systemPan.updataCurRolePearl();
			}
		} else if (SystemPan.viewTag == SystemPan.view_pearl_equip) {
			// 灵珠
			if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个状态
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
				SystemPan.viewTag = SystemPan.view_pearl;
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.infoText = null;
				SceneCanvas.self.game.systemPan.pearlPans.itemAction(
						gameAction, true);
			} else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// 未装备在当前角色上，提示装备
				if (SceneCanvas.self.game.systemPan.pearlPans
						.getSelectedPearl().id_haveRole != (byte) SystemPan.roles[SystemPan.roleIndex].id) {
					SystemPan.operateItemArr = new String[] { "装备", "信息","升级" };
				} else {
					// 已装备在当前角色上，提示卸下
					SystemPan.operateItemArr = new String[] { "卸下", "信息","升级" };
				}
			}
		} else if (SystemPan.viewTag == SystemPan.view_pearl_upgrade) {
			// 信息
			if(gameAction == Key.RIGHT_SOFT){
				// The upgrade view only handles going back to the role's pearl view.
				SystemPan.viewTag = SystemPan.view_pearl;
			}
		} else if (SystemPan.viewTag == SystemPan.view_pearl_equip_note) {
			// 灵珠 信息
			if (gameAction == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_pearl_equip;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		}
	}

	/** 第二层，物品 */
	private static void logicOfGoods(int gameAction) {
		// Goods screen. An open action list is handled first, then the view.
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SystemPan.viewTag == SystemPan.view_goods_equip) {
					// 装备
					if (SceneCanvas.self.game.systemPan.goodsEquipPans != null) {
						Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSelectedItemEquip();
						if (curBagEquip != null) {
							if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
									.equals("装备")) {
								// Equipping from the bag targets one role, starting at
								// lastUseObjectIndex. The slot comes from getEqPos() - 1, because
								// positions here are counted from 1.
								SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
								SystemPan.useItemChooseRoleIndex = 0;
								SceneCanvas.self.game.systemPan.equipIndex = (byte) (curBagEquip
										.getEqPos() - 1);
								SystemPan.infoText = null;
								SystemPan.scrollNoteText = null;
								SystemPan.viewTag = SystemPan.view_goods_choose_role_equip;
							} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
									.equals("出售")) {
								int index = Equip
										.getEqNumberIndex(curBagEquip.number);
								// Equipment whose eqType row starts with 3 cannot be sold. The
								// return leaves the action list open.
								if (Equip.eqType[index][0] == 3) {
									SceneCanvas.self.showAlert("神器不能被卖出",
											true);
									return;
								}
								short sellMoney = curBagEquip.price_Sell();
								String note;
								note = "出售该装备将获得银两" + sellMoney + "，是否出售？";
								SceneCanvas.self.showMeg(
										"<0xffffff-0x000000>" + note + "</>",
										(byte) 1, 3);
							}
						}
					}
				} else if (SystemPan.viewTag == SystemPan.view_goods_item) {
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("使用")) {
						short itemNumberIndex = Item
								.getItemNumberIndex(SceneCanvas.self.game.systemPan.itemPans
										.getSelectedGoods().number);
						if (itemNumberIndex >= 0) {
							byte itemType = Item.itemType[itemNumberIndex];
							// Type-1 items with range 1 target one role. Other ranges target every
							// role, using indices 0 to n-1. Type 2 targets one role. Other types
							// keep the previous targetRoleIndex but still switch to role choice.
							if (itemType == 1) {
								// 药水
								if (Item
										.getRange(SceneCanvas.self.game.systemPan.itemPans
												.getSelectedGoods().number) == 1) {
									// 单体
									SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
								} else {
									// 群体
									SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[SystemPan.roles.length];
									for (int i = 0; i < SceneCanvas.self.game.systemPan.targetRoleIndex.length; i++) {
										SceneCanvas.self.game.systemPan.targetRoleIndex[i] = (byte) i;
									}
								}
							} else if (itemType == 2) {
								SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
							}
							SystemPan.useItemChooseRoleIndex = 0;
							SystemPan.scrollNoteText = null;
							SystemPan.infoText = null;
							SystemPan.viewTag = SystemPan.view_goods_choose_role_item;
						}
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("出售")) {
						// Selling offers unit price times getItemCount. For example, 15 × 4 gives
						// 60. A sell price of 0 or less shows no prompt.
						short number = SceneCanvas.self.game.systemPan.itemPans
								.getSelectedGoods().number;
						short itemNumberIndex = Item.getItemNumberIndex(number);
						if (itemNumberIndex >= 0) {
							short sellPrice = SceneCanvas.self.game.systemPan.itemPans
									.getSelectedGoods().getPrice_Sell();
							if (sellPrice > 0) {
								int count = Item.getItemCount(number);
								String note = "出售该道具获取银两" + (sellPrice * count)
										+ "，是否出售？";
								SceneCanvas.self.showMeg(
										"<0xffffff-0x000000>" + note + "</>",
										(byte) 1, 3);
							}
						}
					}
				}
				// Any confirmed action closes the action list.
				SystemPan.recoverOperateListData();
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.operateChoosedIndex = operate_Item(gameAction, 3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_type_choose) {// 物品
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
				// Tab 0 is items, tab 1 is equipment and tab 2 is quest items. A tab opens only if
				// its list is non-empty, and showSelect turns on its cursor.
				if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == 0) {// 道具
					if (SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
						SceneCanvas.self.game.systemPan.itemPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_item;
					} else {
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				} else if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == 1) {// 装备
					if (SceneCanvas.self.game.systemPan.goodsEquipPans
							.getSize() > 0) {
						SceneCanvas.self.game.systemPan.goodsEquipPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_equip;
					} else {
						SceneCanvas.self.showAlert("包中无装备", true);
					}
				} else if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == 2) {// 任务道具
					if (SceneCanvas.self.game.systemPan.specialPans.getSize() > 0) {
						SceneCanvas.self.game.systemPan.specialPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_special;
					} else {
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				// On a normal exit the item and equipment lists and the tab cursor are dropped, so
				// they are rebuilt next time. specialPans is kept.
				if (!isSpecialEnter()) {
					SystemPan.opState = 1;
					// 不需要认为装备与道具需要保留
					SceneCanvas.self.game.systemPan.itemPans = null;
					SceneCanvas.self.game.systemPan.goodsEquipPans = null;
					SceneCanvas.self.game.systemPan.goodsTypeChooseIndex = 0;
				}
				SystemPan.infoText = null;
				SystemPan.recoverOperateListData();
			} else {
				// Every other key goes to operate_Item with actType 1, so 2 and 5 cycle the tabs
				// over goodsTopList.
				SceneCanvas.self.game.systemPan.goodsTypeChooseIndex = operate_Item(
						gameAction, 1,
						SceneCanvas.self.game.systemPan.goodsTopList.length,
						SceneCanvas.self.game.systemPan.goodsTypeChooseIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_equip) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SceneCanvas.self.game.systemPan.goodsEquipPans != null
						&& SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSize() > 0) {
					Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
							.getSelectedItemEquip();
					if (curBagEquip != null) {
						// Equipment that is selected always offers equip and sell.
						SystemPan.operateItemArr = new String[] { "装备", "出售" };
						SystemPan.operateChoosedIndex = 0;
					}
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.goodsEquipPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 1 || gameAction == 6) {
				SceneCanvas.self.game.systemPan.goodsEquipPans.itemAction(
						gameAction, true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_item) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SceneCanvas.self.game.systemPan.itemPans != null
						&& SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
					short itemNumberIndex = Item
							.getItemNumberIndex(SceneCanvas.self.game.systemPan.itemPans
									.getSelectedGoods().number);
					if (itemNumberIndex >= 0) {
						byte itemType = Item.itemType[itemNumberIndex];
						// Type 1 offers use and sell. Types 2, 3 and 5 offer sell only. Any other
						// type opens no list, but the cursor is still reset.
						if (itemType == 1) {
							SystemPan.operateItemArr = new String[] { "使用", "出售" };
						} else if (itemType == 2
								|| itemType == 3) {
							SystemPan.operateItemArr = new String[] { "出售" };
						} else if(itemType == 5) {
							SystemPan.operateItemArr = new String[] { "出售" };
						}
					}
				}
				SystemPan.operateChoosedIndex = 0;
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.itemPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 1 || gameAction == 6) {
				SceneCanvas.self.game.systemPan.itemPans.itemAction(gameAction, true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_special) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// Quest items open no action list. Confirm only resets the cursor.
				SystemPan.operateChoosedIndex = 0;
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.specialPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 1 || gameAction == 6) {
				SceneCanvas.self.game.systemPan.specialPans.itemAction(
						gameAction, true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_item || SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SystemPan.viewTag == SystemPan.view_goods_choose_role_item) {
					// 使用道具
					MySprite[] sprites = SceneCanvas.self.game.systemPan
							.getTargetOfItem();
					if (sprites != null) {
						int itemNum = SceneCanvas.self.game.systemPan.itemPans.getSelectedGoods().number;
						// isAllowUseItem returns null when the item may be used. A non-empty
						// string is shown as the reason. An empty string refuses silently.
						String isAllowNote = GameData.isAllowUseItem(sprites,
								itemNum);
						if (isAllowNote != null) {
							if (!isAllowNote.equals("")) {
								SceneCanvas.self.showMeg(isAllowNote, (byte) 0,
										0);
							}
						} else {
							// After use, the item list is rebuilt before returning to the goods
							// view, so used-up items disappear.
							GameData.useItem(sprites, itemNum);
							SceneCanvas.self.game.systemPan.initItemPan();
							SceneCanvas.self.game.systemPan.returnGoodsState();
						}
					}
				} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
					// 使用装备，先检查是否适用于目标角色
					if (SceneCanvas.self.game.systemPan.goodsEquipPans != null) {
						Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSelectedItemEquip();
						if (curBagEquip != null) {
							// The target's id is checked against getEquipFitRoleId. roleID keeps
							// the last id checked, so the refusal names the last listed role. With
							// no fit list, or an unknown role number, control goes on to the level
							// check.
							boolean isFitRole = false;
							byte roleID = 0;
							byte[] fitRoleID = curBagEquip.getEquipFitRoleId();

							for (byte i = 0; fitRoleID != null
									&& i < fitRoleID.length; i++) {
								roleID = fitRoleID[i];
								if (fitRoleID[i] == SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]].id) {
									isFitRole = true;
									break;
								}
							}
							if (!isFitRole) {
								short roleNumberIndex = GameData
										.getRoleNumberIndex(roleID);
								if (roleNumberIndex >= 0) {
									SceneCanvas.self
											.showMeg(
													"<0xffffff-0x000000>该装备只适用于："
															+ GameData.roleNames[roleNumberIndex]
															+ "</>", (byte) 0,
													0);
									return;
								}
							}
						}
					}
					// The fit check passed or was skipped. The item is worn only if
					// isCanUseOfGoodsEquip allows it; if not, the required level from
					// Equip.equipNeedLv is shown.
					if (SceneCanvas.self.game.systemPan.isCanUseOfGoodsEquip()) {
						SceneCanvas.self.game.systemPan.replaceGoodsEquip();
						SceneCanvas.self.game.systemPan.returnGoodsState();
					} else {
						Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSelectedItemEquip();
						SceneCanvas.self.showMeg("抱歉，穿戴等级条件不够，需要等级"
								+ Equip.equipNeedLv(curBagEquip) + "级", (byte) 0, 0);
					}
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				SceneCanvas.self.game.systemPan.returnGoodsState();
			} else {
				// 选择使用道具/装备的目标角色
				if (SceneCanvas.self.game.systemPan.targetRoleIndex != null
						&& SceneCanvas.self.game.systemPan.targetRoleIndex.length == 1) {
					SceneCanvas.self.game.systemPan.targetRoleIndex[0] = operate_Item(
							gameAction, 2, SystemPan.roles.length,
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]);
				} else {
					SystemPan.useItemChooseRoleIndex = operate_Item(
							gameAction, 2, SystemPan.roles.length,
							SystemPan.useItemChooseRoleIndex);
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		}
	}

	/** 第二层，任务列表 */
	private static void logicOfSuccess(int gameAction, int type) {
		// type 1 gives 3 task tabs and type 0 gives 2, and the type is passed to initTaskPan. Keys
		// other than confirm, back, up and down switch tabs with 2 and 5.
		if (SystemPan.viewTag == SystemPan.view_taskView) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SceneCanvas.self.game.systemPan.taskPan != null) {
					// The detail view opens only when a task list exists.
					SystemPan.viewTag = SystemPan.view_taskConfirm;
					SystemPan.infoText = null;
				} else {
					SceneCanvas.self.showAlert("无任务", true);
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				if (!isSpecialEnter()) {
					SystemPan.opState = 1;
				}
				// 重置成最初
				SystemPan.infoText = null;
			} else if (gameAction == 1 || gameAction == 6) {
				if (SceneCanvas.self.game.systemPan.taskPan != null) {
					SceneCanvas.self.game.systemPan.taskPan.itemAction(
							gameAction, true);
				}
				SystemPan.infoText = null;
			} else if (type == 1) {
				SystemPan.taskTypeIndex = operate_Item(gameAction, 1, 3,
						SystemPan.taskTypeIndex);
				SceneCanvas.self.game.systemPan.initTaskPan(1);
				SystemPan.infoText = null;
			} else {
				SystemPan.taskTypeIndex = operate_Item(gameAction, 1, 2,
						SystemPan.taskTypeIndex);
				SceneCanvas.self.game.systemPan.initTaskPan(0);
				SystemPan.infoText = null;
			}
		} else if (gameAction == Key.RIGHT_SOFT) {
			// In the task detail view, back returns to the list, and up and down page the task's
			// infoText.
			SystemPan.viewTag = SystemPan.view_taskView;
			SystemPan.infoText = null;
		} else if (gameAction == 1 || gameAction == 6) {
			SystemPan.infoText.upDownByPage(gameAction);
		}
	}

	/** 第二层，查看属性 */
	private static void logicOfViewProperty(int gameAction) {
		// Confirm opens the talent view. Back from it returns to viewTag 0. Back from viewTag 0
		// leaves the screen, going to the battle-team screen when it was opened from there
		// (opstateChange).
		if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
			SystemPan.infoText = null;
			SystemPan.scrollNoteText = null;
			SystemPan.viewTag = SystemPan.view_tianfu;
		} else if (gameAction == Key.RIGHT_SOFT) {
			if (SystemPan.viewTag == SystemPan.view_tianfu) {
				// 当前是第二层
				SystemPan.viewTag = 0;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				// 退回上一个页面
				if (!opstateChange && !isSpecialEnter()) {
					SystemPan.opState = 1;
				} else {
					opstateChange = false;
					SystemPan.opState = 12;
				}
				// 属性返回主菜单
				SystemPan.roleIndex = 0;
			}
		} else if (SystemPan.viewTag != SystemPan.view_tianfu) {
			// Role switching with 42 and 35 works only outside the talent view.
			SystemPan.roleIndex = operate_Item(gameAction, 2,
					SystemPan.roles.length, SystemPan.roleIndex);
			SystemPan.infoText = null;
			SystemPan.scrollNoteText = null;
		}
		// Talent text is paged with whatever key was pressed. Right after confirm, infoText is
		// null, so that key pages nothing.
		if (SystemPan.viewTag == SystemPan.view_tianfu && SystemPan.infoText != null) {
			SystemPan.infoText.upDownByPage(gameAction);
		}
	}

	/** 第二层，连技设置 */
	private static void logicOfTGCC(int gameAction) {
		// Combo screen. It has a list view, where a slot is picked, and a pop-up for choosing the
		// skill that fills the slot.
		MyTools.updataOffSet();
		if (SystemPan.viewTag == SystemPan.view_tgcc_list) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// 查看技能
				SceneCanvas.self.game.systemPan.initTgccSetSkillPan();
				// The skill pop-up opens only if the role has learned skills for
				// initTgccSetSkillPan to list.
				if (SceneCanvas.self.game.systemPan.pan_tgccSetSkill.getSize() > 0) {
					SystemPan.viewTag = SystemPan.view_tgcc_setSkill;
					SystemPan.infoText = null;
					SceneCanvas.self.game.systemPan.isShowPopUpBox = true;
				} else {
					// 未习得技能
					SceneCanvas.self.showMeg("<0xffffff-0x000000>未习得技能</>",
							(byte) 0, 0);
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 返回到主界面
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc]
						.isNoSetSkillOk()) {
					SceneCanvas.self
							.showMeg("<0xffffff-0x000000>请将该连技招式设置完</>",
									(byte) 0, 0);
				} else {
					for (byte i = 0; SystemPan.roles != null
							&& i < SystemPan.roles.length; i++) {
						SystemPan.roles[i].battleani = null;
						if (i != GameData.firstRoleIndex
								&& (GameData.teamRoles[GameData.firstRoleIndex].inSky || GameData.sceneNum == 1)) {
							SystemPan.roles[i].visible = false;
						}
					}
					// 退回上一个页面
					if (!isSpecialEnter()) {
						SystemPan.opState = 1;
					}
					SystemPan.roleIndex = 0;
					SystemPan.infoText = null;
					SystemPan.index_tgcc = 0;
					SystemPan.index_tgccSkill = 0;
				}
			} else if (gameAction == 35 || gameAction == 42) {
				// 角色切换
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc]
						.isNoSetSkillOk()) {
					SceneCanvas.self
							.showMeg("<0xffffff-0x000000>请将该连技招式设置完</>",
									(byte) 0, 0);
				} else {
					SystemPan.roleIndex = operate_Item(gameAction, 2,
							SystemPan.roles.length, SystemPan.roleIndex);
					SystemPan.infoText = null;
					SystemPan.index_tgcc = 0;
					SystemPan.index_tgccSkill = 0;
					SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
				}
			} else if (gameAction == 48) {
				// Key 48 opens the naming form, but only for a combo whose isSetSkillOk is true.
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc]
						.isSetSkillOk()) {
					SceneCanvas.self.game.systemPan.goToSetNameForm();
				}
			} else if (gameAction == 2 || gameAction == 5) {
				// 连技选择
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc]
						.isNoSetSkillOk()) {
					SceneCanvas.self
							.showMeg("<0xffffff-0x000000>请将该连技招式设置完</>",
									(byte) 0, 0);
				} else {
					SystemPan.index_tgcc = operate_Item(gameAction, 1,
							SystemPan.roles[SystemPan.roleIndex].tgcc.length,
							SystemPan.index_tgcc);
					SystemPan.infoText = null;
					SystemPan.index_tgccSkill = 0;
					SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
				}
			} else if (gameAction == 1 || gameAction == 6) {
				// 连技招式选择
				SystemPan.index_tgccSkill = operate_Item(gameAction, 3,
						SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillCount,
						SystemPan.index_tgccSkill);
			}
		} else if (SystemPan.viewTag == SystemPan.view_tgcc_setSkill) {
			// 设置技能
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// 设置
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr == null) {
					// The slot array is created lazily with skillCount entries. Entries start at
					// 0, which the code below treats as an unset slot.
					SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr = new byte[ SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillCount];
				}
				byte oldSkillNum = 0;
				byte newSkillNum = (byte) SceneCanvas.self.game.systemPan
						.pan_tgccSetSkill.getSelectedItemId();
				// 记录旧技能
				if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr != null) {
					oldSkillNum = SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[SystemPan.index_tgccSkill];
				}
				// 刷新
				boolean isTip = false;
				// The first time a combo becomes complete, it is marked isSeted, animations are
				// reloaded and the rename question (dialog 19) is shown in place of the next-slot
				// hint. After that, every choice overwrites the slot and reloads animations
				// whenever the combo is complete.
				if (!SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSeted) {
					// 没有赋值过
					SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[SystemPan.index_tgccSkill] = newSkillNum;
					isTip = true;
					if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSetSkillOk()) {
						isTip = false;
						SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSeted = true;
						SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
						// 询问是否改名
						String note = "<0xffffff-0x000000>连技招式设置完成，是否现在就修改连技名称？（之后也可触摸0标识图标区域修改）</>";
						SceneCanvas.self.showMeg(note, (byte) 1, 19);
					}
				} else {
					// 赋值过
					if (oldSkillNum > 0 && oldSkillNum != newSkillNum) {
						// 记录过旧技能，把旧技能换新技能
						SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[SystemPan.index_tgccSkill] = newSkillNum;
						if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSetSkillOk()) {
							SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
						}
						isTip = true;
					} else {
						// 没记录过旧技能，直接赋值
						SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[SystemPan.index_tgccSkill] = newSkillNum;
						if (SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSetSkillOk()) {
							SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
						}
						isTip = true;
					}
				}
				// 是否有未设置技能，如有，选择下一个技能
				if(isTip){
					// The cursor moves to the first slot still 0 and the player is told to set the
					// next move. If no slot is 0, the cursor stays where it was.
					if(SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr != null){
						for (byte i = 0; i < SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr.length; i++) {
							if(SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[i] == 0){
								SystemPan.index_tgccSkill = i;
								SceneCanvas.self.showAlert("设置下一招",true);
								break;
							}
						}
					}
				}
				// Every confirm closes the pop-up and returns to the list view.
				SceneCanvas.self.game.systemPan.isShowPopUpBox = false;
				SystemPan.viewTag = SystemPan.view_tgcc_list;
				SystemPan.infoText = null;
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 返回连技设置主页
				SystemPan.viewTag = SystemPan.view_tgcc_list;
				SceneCanvas.self.game.systemPan.isShowPopUpBox = false;
				SystemPan.infoText = null;
			} else {
				// 技能选择
				SceneCanvas.self.game.systemPan.pan_tgccSetSkill.itemAction(gameAction, true);
				SystemPan.infoText = null;
			}
		}
	}

	/** 装备栏上下左右选择 */
	public static byte operate_Item_Equip(final int gameAction,
			final int itemCount, byte curIndex) {
		// A fixed neighbour map over equipment slots 0 to 5. For example, from 0, keys 1 and 5 go
		// to 1, key 6 goes to 3 and key 2 goes to 4. Keys not in the map, and indices outside 0 to
		// 5, come back unchanged.
		if (curIndex == 0) {
			if (gameAction == 1 || gameAction == 5) {
				curIndex = 1;
			} else if (gameAction == 6) {
				curIndex = 3;
			} else if (gameAction == 2) {
				curIndex = 4;
			}
		} else if (curIndex == 1) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 2;
			} else if (gameAction == 2) {
				curIndex = 0;
			} else if (gameAction == 5) {
				curIndex = 4;
			}
		} else if (curIndex == 2) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 1;
			} else if (gameAction == 2) {
				curIndex = 3;
			} else if (gameAction == 5) {
				curIndex = 5;
			}
		} else if (curIndex == 3) {
			if (gameAction == 2) {
				curIndex = 5;
			} else if (gameAction == 1) {
				curIndex = 0;
			} else if (gameAction == 6
					|| gameAction == 5) {
				curIndex = 2;
			}
		} else if (curIndex == 4) {
			if (gameAction == 5) {
				curIndex = 0;
			} else if (gameAction == 2
					|| gameAction == 1) {
				curIndex = 1;
			} else if (gameAction == 6) {
				curIndex = 5;
			}
		} else if (curIndex == 5) {
			if (gameAction == 5) {
				curIndex = 3;
			} else if (gameAction == 1) {
				curIndex = 4;
			} else if (gameAction == 6
					|| gameAction == 2) {
				curIndex = 2;
			}
		}
		return curIndex;
	}

	/** 屏宽320时的装备栏上下左右选择 */
	public static byte operate_Item_Equip1(final int gameAction,
			final int itemCount, byte curIndex) {
		// The width-320 map. Here 1 and 6 act the same, pairing the slots 0-3, 1-2 and 4-5. For
		// example, from 0, 5 goes to 1 and 2 goes to 4.
		if (curIndex == 0) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 3;
			} else if (gameAction == 5) {
				curIndex = 1;
			} else if (gameAction == 2) {
				curIndex = 4;
			}
		} else if (curIndex == 1) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 2;
			} else if (gameAction == 2) {
				curIndex = 0;
			} else if (gameAction == 5) {
				curIndex = 4;
			}
		} else if (curIndex == 2) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 1;
			} else if (gameAction == 2) {
				curIndex = 3;
			} else if (gameAction == 5) {
				curIndex = 5;
			}
		} else if (curIndex == 3) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 0;
			} else if (gameAction == 5) {
				curIndex = 2;
			} else if (gameAction == 2) {
				curIndex = 5;
			}
		} else if (curIndex == 4) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 5;
			} else if (gameAction == 2) {
				curIndex = 1;
			} else if (gameAction == 5) {
				curIndex = 0;
			}
		} else if (curIndex == 5) {
			if (gameAction == 1 || gameAction == 6) {
				curIndex = 4;
			} else if (gameAction == 2) {
				curIndex = 2;
			} else if (gameAction == 5) {
				curIndex = 3;
			}
		}
		return curIndex;
	}

	/**
	 * 用于一般简单索引按键选择算法 ，只能 -- 或 ++
	 * 
	 * @param gameAction
	 * @param actType
	 *            1 左右键(2/5)，2 为 * 和 # 键(42/35)，3 为上下键(1/6)
	 * @param itemCount
	 *            项目总数
	 * @param curIndex
	 *            当前所指
	 * @return 新的索引，越界时循环
	 */
	public static byte operate_Item(final int gameAction, final int actType,
			final int itemCount, byte curIndex) {
		// The index moves only when the action matches actType; a mismatch returns it unchanged.
		// For example, with 4 items, index 0 and action 2 with type 1 gives -1, which wraps to 3.
		// Index 3 and action 5 gives 4, which wraps to 0. All arithmetic is in byte.
		if ((gameAction == 2 && actType == 1)
				|| (gameAction == 42 && actType == 2)
				|| (gameAction == 1 && actType == 3)) {
			curIndex--;
			if (curIndex < 0) {
				curIndex = (byte) (itemCount - 1);
			}
		} else if ((gameAction == 5 && actType == 1)
				|| (gameAction == 35 && actType == 2)
				|| (gameAction == 6 && actType == 3)) {
			curIndex++;
			if (curIndex > itemCount - 1) {
				curIndex = 0;
			}
		}
		return curIndex;
	}

	private static boolean isSpecialEnter() {
		// Used on every back-out from a sub-screen. For hot-key or event entries it closes the
		// whole panel. It clears the hot-key flag, and for event entries it clears that flag and
		// runs nextScript(0, 24). It returns true so the caller skips returning to the main menu.
		// After a true result, systemPan is null.
		if (isHotKeysEnter || SceneCanvas.self.game.eventManager.isEventEnterSystemPan) {
			if (closeSystemBoard()) {
				isHotKeysEnter = false;
				if (SceneCanvas.self.game.eventManager.isEventEnterSystemPan) {
					SceneCanvas.self.game.eventManager.isEventEnterSystemPan = false;
					SceneCanvas.self.game.eventManager.nextScript( 0, 24);
				}
			}
			return true;
		}
		return false;
	}
	
	/**出战逻辑*/
	private static void logicOf_go_into_battle(int gameAction) {
		// Battle-team screen. An open action list is handled first; otherwise the keys move a grid
		// cursor over the roles.
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("出战")) {
					// Joining is refused when rolesJoinArr already has 3 or more members, and
					// resting is refused at 1 or fewer. The change is stored through
					// GameData.updateRoleData, and the grid is always rebuilt.
					if(SceneCanvas.self.game.systemPan.rolesJoinArr!= null && SceneCanvas.self.game.systemPan.rolesJoinArr.length >=3){
						SceneCanvas.self.showAlert("最多三个战斗角色");
					}else{
						SystemPan.roles[SystemPan.index_battleRole].isInBattleTeam = true;
						GameData.updateRoleData(new MySprite[] { SystemPan.roles[SystemPan.index_battleRole]});
					}
					SceneCanvas.self.game.systemPan.initGo_into_battle();
				} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
						.equals("休息")) {
					if(SceneCanvas.self.game.systemPan.rolesJoinArr!= null && SceneCanvas.self.game.systemPan.rolesJoinArr.length <=1){
						SceneCanvas.self.showAlert("必须有一个战斗角色");
					}else{
						SystemPan.roles[SystemPan.index_battleRole].isInBattleTeam = false;
						GameData.updateRoleData(new MySprite[] { SystemPan.roles[SystemPan.index_battleRole]});
					}
					SceneCanvas.self.game.systemPan.initGo_into_battle();
				} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("查看状态")) {
					// The status and equipment screens are opened with opstateChange set, so their
					// back key returns here. roleIndex is set after init, so it points at the
					// chosen role.
					opstateChange = true;
					SystemPan.opState = 2;
					SceneCanvas.self.game.systemPan.init();
					SystemPan.roleIndex = SystemPan.index_battleRole;
				} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("查看装备")) {
					opstateChange = true;
					SystemPan.opState = 4;
					SceneCanvas.self.game.systemPan.init();
					SystemPan.roleIndex = SystemPan.index_battleRole;
				}
				SystemPan.recoverOperateListData();
			} else if (gameAction == Key.RIGHT_SOFT) {
				// 退回上一个页面
				SystemPan.recoverOperateListData();
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.operateChoosedIndex = operate_Item(gameAction, 3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
		} else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
			if (SystemPan.roles != null
					&& SystemPan.roles[SystemPan.index_battleRole] != null) {
				// Members of the team are offered rest, non-members are offered join, and both get
				// the two view options.
				if(SystemPan.roles[SystemPan.index_battleRole].isInBattleTeam){
					SystemPan.operateItemArr = new String[] { "休息", "查看状态", "查看装备" };
				}else{
					SystemPan.operateItemArr = new String[] { "出战", "查看状态", "查看装备"};
				}
			}
		} else if (gameAction == Key.RIGHT_SOFT) {
			// 退回上一个页面
			for (byte i = 0; SystemPan.roles != null && i < SystemPan.roles.length; i++) {
				SystemPan.roles[i].battleani = null;
				// 在天上或特定场景时，只显示队长
				if (i != GameData.firstRoleIndex
						&& (GameData.teamRoles[GameData.firstRoleIndex].inSky || GameData.sceneNum == 1)) {
					SystemPan.roles[i].visible = false;
				}
			}
			if(!isSpecialEnter()){
				SystemPan.index_battleRole = 0;
				SystemPan.opState = 1;
			}
		} else if (gameAction == 2) {
			// 2 and 5 step one role back or forward with wrap-around.
			if (SystemPan.index_battleRole > 0) {
				SystemPan.index_battleRole--;
			} else {
				SystemPan.index_battleRole = (byte) (SystemPan.roles.length - 1);
			}
		} else if (gameAction == 5) {
			if (SystemPan.index_battleRole < SystemPan.roles.length - 1) {
				SystemPan.index_battleRole++;
			} else {
				SystemPan.index_battleRole = 0;
			}
		}  else if (gameAction == 1) {
			// 1 moves up a row when possible, otherwise one step back, wrapping to the last role.
			// For example, with 5 roles and 3 columns: 4 goes to 1, 2 goes to 1, and 0 goes to 4.
			if(SystemPan.index_battleRole>=SystemPan.columns){
				SystemPan.index_battleRole-=SystemPan.columns;
			}else if (SystemPan.index_battleRole > 0) {
				SystemPan.index_battleRole--;
			} else {
				SystemPan.index_battleRole = (byte) (SystemPan.roles.length - 1);
			}
		} else if (gameAction == 6) {
			// 6 moves down a row only if that row exists for the column, otherwise one step
			// forward, wrapping to 0. For example, with 5 roles and 3 columns: 1 goes to 4, 3 goes
			// to 4, and 4 goes to 0.
			if( SystemPan.index_battleRole <  (SystemPan.roles.length - SystemPan.columns)){
				SystemPan.index_battleRole+=  SystemPan.columns;
			}else  if (SystemPan.index_battleRole + 1 <= SystemPan.roles.length - 1) {
				SystemPan.index_battleRole++;
			} else {
				SystemPan.index_battleRole = 0;
			}
		}
	}
	
	
	/** 神器购买面板 */
	private static void logicOfBuyHorlEquip(int gameAction){
		if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
			if (SceneCanvas.self.game.systemPan.horlPan.getSize() > 0) {
				// The purchase is refused when one more item would go past equipBoxSum. If money
				// is short, dialog 2 offers to buy money. Otherwise dialog 22 asks to confirm the
				// price from price_Buy.
				if(GameData.getEquipSum()+1 > GameData.equipBoxSum){
					String note = "<0xffffff-0x000000>包裹中物品格子已满，无法购买，请及时清理</>";
					SceneCanvas.self.showMeg(note, (byte) 0,0);
				}else{
					if(GameData.money < SceneCanvas.self.game.systemPan.horlPan.getSelectedItemEquip().price_Buy() ){
						String note ="<0xffffff-0x000000>" + "购买此神器需要 "+ SceneCanvas.self.game.systemPan.horlPan.getSelectedItemEquip().price_Buy()+" 银两，当前银两不够，是否便捷购买银两？</>";
						SceneCanvas.self.showMeg(note, (byte) 1, 2);
					}else{
						String note ="<0xffffff-0x000000>" + "购买此神器需要 "+ SceneCanvas.self.game.systemPan.horlPan.getSelectedItemEquip().price_Buy()+" 银两，是否购买</>";
						SceneCanvas.self.showMeg(note,(byte) 1,22);
					}
				}
			}
		}else if(gameAction == Key.RIGHT_SOFT){
			// Backing out relies entirely on isSpecialEnter. This handler changes no opState.
			isSpecialEnter();
			SystemPan.infoText = null;
			SystemPan.scrollNoteText= null;
		}else if(gameAction == 1 || gameAction == 6){
			SystemPan.infoText = null;
			// Up and down move the selection in the item list and clear the cached description.
			SceneCanvas.self.game.systemPan.horlPan.itemAction(gameAction, true);
		}
	}

}
