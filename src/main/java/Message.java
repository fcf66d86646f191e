/*
 * Shows a modal text box that is either a plain notice or a confirm/cancel prompt, and carries out
 * the action picked by operateType when the player confirms. showMessage stores the text and box
 * kind and makes the box visible. paint then sizes and centres the panel, and on its first call
 * builds the paged ColorfulText. keyPressed pages the text or runs the confirm and cancel actions.
 * operateType is not set by showMessage; it is package-visible, read only in keyPressed and reset
 * to 0 by closeShowMeg, which also clears the canvas message flags and may advance a tutorial
 * script.
 */
import javax.microedition.lcdui.Graphics;

//操作提示信息
public final class Message {
	/**
	 * Action codes held in operateType; keyPressed chooses its confirm or cancel behaviour by
	 * comparing against them, and in a prompt a code with no matching branch only closes the box.
	 */
	static final byte OPERATE_EVENT_NOTE = 1;// 脚本事件，不能删除
    static final byte OPERATE_SHOP_BUY_MONEY = 2;// 金钱购买
	static final byte OPERATE_removeGoods = 3;// 删除按钮操作
	static final byte OPERATE_force_use_equip_note = 4;// 强制使用装备提示
	static final byte OPERATE_equip_replace_save = 5;// 装备替换、装备保存
	static final byte OPERATE_removeEquip = 6;// 删除装备的按钮操作
	static final byte OPERATE_okUpSkill = 7;// 升级技能
	static final byte OPERATE_okLearnSkill = 12;// 学习技能
	static final byte OPERATE_upSkillMaxLv = 14;// 技能最高级后提示用幻化之心升级
	static final byte OPERATE_buyItemOfSkillMaxLv = 15;// 购买幻化之心后的事件
	static final byte OPERATE_exitInfo = 16;// 退出提示
	static final byte OPERATE_backTitle = 18;// 返回标题场景
	static final byte OPERATE_setTgccName = 19;// 设置推广魂器 - 命名操作
	static final byte OPERATE_setTgccSkillAsk = 20;// 推广魂器 - 技能设置
	static final byte OPERATE_equipUpdata_cost = 10;
	static final byte OPERATE_setPearlUpAsk = 21;
	static final byte OPERATE_shop_buyHorl_gold = 22;// 金币购买神器
	static final byte OPERATE_next_challenge = 23;// 英雄谕令—获得奖励—单击确定 挑战下一关
	
    private ColorfulText colortext;
    byte operateType;
    /**
     * Either SHOW_INFO or SHOW_OPERATE; paint draws nothing for any other value.
     */
    private byte showType;//显示框类型：信息框 ；操作框
    private boolean visible;
    private String text;
	
    static final byte SHOW_INFO = 0;
    static final byte SHOW_OPERATE = 1;
    
    public void showMessage(String note,int messageType) {
        // Dropping the old text object makes the next paint rebuild it for the new note at the
        // current layout.
        colortext = null;
        this.showType =(byte) messageType;
        this.text = note;
        visible = true;
    }
    
    public void paint(Graphics g) {
        if (visible&&(showType==SHOW_OPERATE||showType==SHOW_INFO)) {
        	byte off1 = 5; 
        	int x_panBg = 30;
        	int w_panBg = SceneCanvas.self.width - x_panBg - 15;
        	// The note area is three text rows plus 10 pixels, so a row spacing of 16 gives a
        	// height of 58.
        	int h_noteArea = Tools.FONT_ROW_SPACE * 3 + 10;
        	int h_panBg = h_noteArea + 10;
        	// Info boxes add room below the text for the continue hint. With row spacing 16 the
        	// panel is 58 + 5 + 16 + 5 = 84 high, and on a 320-high screen it starts at y = (320 -
        	// 84) / 2 = 118.
        	if (showType == SHOW_INFO) {
				if (Tools.FONT_ROW_SPACE + 5 > off1) {
					h_panBg = h_noteArea + off1 + Tools.FONT_ROW_SPACE + 5;
				}
			}else if (showType == SHOW_OPERATE) {
				// The button image is loaded lazily and shared through MyTools, and the panel
				// reserves one sixth of its height plus 5 pixels for the buttons.
				if (MyTools.imgOkAndReturn == null) {
					MyTools.imgOkAndReturn = Pool.getImageFromPool("/sys/ui08.png", 0);
				}
				if (MyTools.imgOkAndReturn != null && MyTools.imgOkAndReturn.getHeight()/6 + 5 > off1) {
					h_panBg = h_noteArea + off1 + MyTools.imgOkAndReturn.getHeight()/6 + 5;
				}
			}
        	
        	int y_panBg = (SceneCanvas.self.height - h_panBg)/2;
        	
        	SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 3);
        	//note text
        	int x_noteArea = x_panBg + off1;
        	int y_noteArea = y_panBg + off1 + 8;
        	int w_noteArea = w_panBg - 10 - MyTools.scrollBarW;
        	// Built once per message and then only redrawn, so its position and size come from the
        	// layout at the first paint after showMessage.
        	if (colortext == null) {
                colortext = new ColorfulText();
                colortext.setPosotion(x_noteArea, y_noteArea);
                colortext.setSize(w_noteArea, h_noteArea);
                colortext.addText(text, "|", 0xe2e5ee);
                // Shrinks the view to the text height when the note is shorter than the area,
                // before the pages are counted.
                if (colortext.getTextH() < colortext.heightOfView) {
					colortext.heightOfView = colortext.getTextH();
				}
                colortext.setTextPageCount();
            }
            if (colortext != null) {
                colortext.drawTextByPage(g, 2);
            }
            if(showType==SHOW_INFO){
            	// On touch screens the whole panel is registered as the left soft key touch area.
            	if (Config.touchScreen) {
            		MyTools.touchAreaOfLeftSoft = new int[]{x_panBg, y_panBg, w_panBg, h_panBg};
				}
            	Tools.drawFontWithShadow(g, "O键继续", w_noteArea/2+35, y_panBg + h_panBg - 5, 0xffe25c, 0xee7217, Graphics.BOTTOM|Graphics.HCENTER);
            }else if(showType==SHOW_OPERATE){
            	if (SystemPan.opState == 13) {
            		MyTools.drawOkReturn(g, (byte)0, (byte)(-1), x_panBg, y_panBg + h_panBg, w_panBg);
				}else{
					MyTools.drawOkReturn(g, (byte)0, (byte)(1), x_panBg, y_panBg + h_panBg, w_panBg);
				}
            }
		}
    }
    
    private void scrollUp() {
    	if (colortext == null) {
			return;
		}
	colortext.upDownByPage(1);
    }
    
    private void scrollDown() {
    	if (colortext == null) {
			return;
		}
        colortext.upDownByPage(6);
    }
    
    /**
     * True only once the text object exists and shows its last page, so it is false before the
     * first paint.
     */
    private boolean isEnd () {
    	if (colortext != null && colortext.isLastPage()) {
			return true;
		}
    	return false;
    }
    
    /**
     * The values 1, 6 and 8 equal the MIDP Canvas game actions UP, DOWN and FIRE, so FIRE acts
     * like the left soft key.
     */
    public void keyPressed(int gameAction) {
    	if (!visible) {
    		return;
    	}
        if(gameAction==1){
        	scrollUp();
        } else if (gameAction == 6) {
        	scrollDown();
        }else if(gameAction==Key.LEFT_SOFT||gameAction==8){
        		// A notice is confirmed page by page. Each press moves down one page, and only on
        		// the last page does it close, first advancing the script when the box is an event
        		// note.
        		if (showType == SHOW_INFO) {
					if(isEnd()){
						if(operateType==OPERATE_EVENT_NOTE)
							SceneCanvas.self.game.eventManager.nextScript(0, 20);	// 脚本事件
						closeShowMeg();
					} else {
						scrollDown();
					}
				}else if(showType==SHOW_OPERATE){
					// Confirm dispatch; every branch that does not return ends by closing the box
					// below.
					if (operateType == OPERATE_EVENT_NOTE) {
						SceneCanvas.self.game.eventManager.nextScript(0, 21);	// 脚本事件
					}else if (operateType == OPERATE_SHOP_BUY_MONEY) {
						if (SceneCanvas.self.game.buymoney == null) {
							SceneCanvas.self.game.buymoney = new BuyMoney();
						}
						SceneCanvas.self.game.buymoney.init();
					}else if(operateType==OPERATE_removeGoods){
						int sellMoney = 0;
						if (SystemPan.viewTag == SystemPan.view_goods_equip) {//装备
							if (SceneCanvas.self.game.systemPan != null && SceneCanvas.self.game.systemPan.goodsEquipPans != null) {
								Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans.getSelectedItemEquip();
								byte equipPosIndex = -1;
								if (curBagEquip != null) {
									// Equipment positions count from 1, so position 3 maps to bag
									// array index 2. No selection, or position 0, gives -1 and
									// nothing is sold.
									equipPosIndex = (byte) (curBagEquip.getEqPos() - 1); 
								}
								if (equipPosIndex >= 0) {
									sellMoney = curBagEquip.price_Sell();
									GameData.addMoney(sellMoney);
									GameData.realEquipInBag[equipPosIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipPosIndex], curBagEquip);
									
									SceneCanvas.self.game.systemPan.initGoodsEquipPan();
									// When the rebuilt list is empty, the view falls back to the
									// goods type chooser.
									if (SceneCanvas.self.game.systemPan.goodsEquipPans == null || SceneCanvas.self.game.systemPan.goodsEquipPans.getSize() <= 0) {
										SystemPan.viewTag = SystemPan.view_goods_type_choose;
									}
									SystemPan.infoText = null;
									// The alert shows the sale amount, which stays 0 if nothing
									// was sold.
									SceneCanvas.self.showAlert("获得银两" + sellMoney, true);
								}
							}
						}else if (SystemPan.viewTag == SystemPan.view_goods_item) {//道具
							short number = SceneCanvas.self.game.systemPan.itemPans.getSelectedGoods().number;
							short itemNumberIndex = Item.getItemNumberIndex(number);
							if (itemNumberIndex >= 0) {
								// The sell price covers every unit held, so a price of 20 with 5
								// units gives 100. Items with no positive price or an unknown
								// number earn nothing but are still removed.
								short sellPrice = SceneCanvas.self.game.systemPan.itemPans.getSelectedGoods().getPrice_Sell();
								if (sellPrice > 0) {
									int count = Item.getItemCount(number);
									sellMoney = sellPrice * count;
									GameData.addMoney(sellMoney);
								}
							}
							Item.removeItem(number);
							
							SceneCanvas.self.game.systemPan.initItemPan();
							if (SceneCanvas.self.game.systemPan.itemPans == null || SceneCanvas.self.game.systemPan.itemPans.getSize() <= 0) {
								SystemPan.viewTag = SystemPan.view_goods_type_choose;
							}
							SystemPan.infoText = null;
							SceneCanvas.self.showAlert("获得银两" + sellMoney, true);
						}
					}else if (operateType == OPERATE_force_use_equip_note) {
						SceneCanvas.self.game.systemPan.cancelCondition = true;
						if (SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
							SceneCanvas.self.game.systemPan.replaceGoodsEquip();
							SceneCanvas.self.game.systemPan.returnGoodsState();
						}else if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
							SceneCanvas.self.game.systemPan.replaceEquipOfSms();
						}
						if (SmsPan.force_use_equip > 0) {
							// The paid counter is only decremented while it is positive, and it is
							// saved at once.
							SmsPan.force_use_equip --;
							SmsPan.savePayData();
						}
						SystemPan.scrollNoteText = null;
						String note = "该装备已清除能力限制，是否保存(默认第1个记录档)？";
						SceneCanvas.self.showMeg(note, SHOW_OPERATE, OPERATE_equip_replace_save);
						// Returns without closing, so the reset in closeShowMeg does not run after
						// the follow-up prompt has been requested through showMeg.
						return;
					}else if (operateType == OPERATE_equip_replace_save) {
						// Saves to slot 0 and, as above, returns before closing so the
						// confirmation notice requested through showMeg stays in place.
						GameData.save(0);
						String note = "存储完成，已保存到第1个记录，谢谢支持！";
						SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
						return;
					}else if (operateType == OPERATE_removeEquip) {
						short sellMoney = 0;
						if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
							// A selected entry type other than 1 means the item worn in slot
							// equipIndex: its price comes from the role's equipment, the slot is
							// emptied and the role data refreshed. Type 1 is an unworn item, which
							// is removed from the bag list of the same slot.
							Equip curBagEquip = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSelectedItemEquip();
							// 已穿装备的处理
							if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSelectedItemEquipType() != 1/*未穿装备*/) {
								sellMoney = SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].price_Sell();
								SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex] = null;
								SceneCanvas.self.game.systemPan.initBagEquipPan();
								
								GameData.updateRoleData(new MySprite[] { SystemPan.roles[SystemPan.roleIndex] });
							}else {
								// 未穿装备的处理
								sellMoney = curBagEquip.price_Sell();
								GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex], curBagEquip);
								SceneCanvas.self.game.systemPan.initBagEquipPan();
							}
							
							GameData.addMoney(sellMoney);
							SystemPan.infoText = null;
							SystemPan.scrollNoteText = null;
						}
						// The alert is shown in every view, with 0 when the view is not the
						// replace panel.
						SceneCanvas.self.showAlert("获得银两" + sellMoney, true);
					}else if (operateType == OPERATE_okLearnSkill) {
					}else if (operateType == OPERATE_okUpSkill) {
					}else if (operateType == OPERATE_upSkillMaxLv) {
					}else if (operateType == OPERATE_equipUpdata_cost) {
					}else if(operateType == OPERATE_setTgccName){
						SceneCanvas.self.game.systemPan.goToSetNameForm();
					}else if(operateType == OPERATE_setTgccSkillAsk){
						// Stores the chosen skill id in the selected slot, and reloads the role's
						// skills only once isSetSkillOk accepts the whole set.
						SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].skillNumArr[SystemPan.index_tgccSkill] = (byte) SceneCanvas.self.game.systemPan.pan_tgccSetSkill.getSelectedItemId();
						if(SystemPan.roles[SystemPan.roleIndex].tgcc[SystemPan.index_tgcc].isSetSkillOk()){
							SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex]);
						}
					}else if (operateType == OPERATE_exitInfo) {
						SceneCanvas.self.menu.state = Menu.STATE_conNetTips;
					}else if (operateType == OPERATE_backTitle) {
						GameData.clearAllData();
						// With Config.moreSleep, garbage collection and a 200 ms pause run after
						// the data is cleared and before the music stops and the menu shows.
						if (Config.moreSleep) {
							try {
								System.gc();
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
						}
						Main.self.stopMusic();
						Main.self.showMenu();
					}else if (operateType == OPERATE_setPearlUpAsk ) {
						Pearl curPearl ;
						if (SystemPan.viewTag == SystemPan.view_pearl) {
							curPearl = SceneCanvas.self.game.systemPan.curRolePearlArr[SceneCanvas.self.game.systemPan.pearlIndex];
						}else{
							curPearl = SceneCanvas.self.game.systemPan.pearlPans.getSelectedPearl();
						}
						short pearlNumberIndex = Pearl.getPearlNumberIndex(curPearl.number);
						if (pearlNumberIndex >= 0) {
							int level = curPearl.level;//升级前的等级
							// The cost is a squared factor times the level before upgrading, plus
							// a fixed part: factors 10 and 50 at level 3 cost 10 * 10 * 3 + 50 =
							// 350. Without enough money nothing changes and no alert is shown.
							int moneyAmount = Pearl.peUpConsume[pearlNumberIndex][0] * Pearl.peUpConsume[pearlNumberIndex][0] * level + Pearl.peUpConsume[pearlNumberIndex][1];
							if (moneyAmount <= GameData.money) {
								curPearl.peUpdate();
								GameData.money -= moneyAmount;
							
								SceneCanvas.self.showAlert("提升到 ："+ curPearl.level +"级", true);
							}
						}
						SystemPan.infoText = null;
					}else if (operateType ==OPERATE_shop_buyHorl_gold ) {
						// Both the price and the item are read from the selection before
						// initHorlEquipPan rebuilds the panel.
						GameData.money -= SceneCanvas.self.game.systemPan.horlPan.getSelectedItemEquip().price_Buy();
						GameData.addEquipToBag(SceneCanvas.self.game.systemPan.horlPan.getSelectedItemEquip());
						SceneCanvas.self.game.systemPan.initHorlEquipPan();
						if (SceneCanvas.self.game.systemPan.horlPan.getSize() <= 0) {
							SceneCanvas.self.showAlert("购买成功，神器已售完", true);
						}else {
							SceneCanvas.self.showAlert("购买成功", true);
						}
					}else if (operateType ==OPERATE_next_challenge && GameData.challengeEnemyArr != null) {
						if(SceneCanvas.self.game.battle!=null){
							SceneCanvas.self.game.battle.loading();
						}
						GameData.isLoadchallengeEnemyArr = true;
						SceneCanvas.self.game.doExecBattle = true;
						
						
						SceneCanvas.self.game.doChallengeBattle(GameData.challengeEnemyArr[0]);
					}
	        		closeShowMeg();
				}
        }else if(gameAction==Key.RIGHT_SOFT){
        		// Cancel always closes the box. Event notes advance the script with a different
        		// argument than confirm, and a challenge prompt returns to the scene instead of
        		// fighting.
        		if (operateType == OPERATE_EVENT_NOTE) {
					SceneCanvas.self.game.eventManager.nextScript(0,22);	// 脚本事件
				}else if (operateType == OPERATE_setTgccName) {
				
				}else if (operateType == OPERATE_next_challenge) {
					SceneCanvas.self.game.eventManager.nextScript(0,153);
					BattleController.returnScene();
				}
        		closeShowMeg();
        }
    }
    
    /**
     * Clears the touch area, the canvas message flag and reference, and this box's text and action
     * code. If a tutorial step is active, it is ended and the script is advanced.
     */
    private void closeShowMeg() {
    	MyTools.touchAreaOfLeftSoft = null;
    	SceneCanvas.self.showMeg = false;
    	visible = false;
    	colortext = null;
    	operateType = 0;
    	SceneCanvas.self.meg = null;
    	if (SceneCanvas.self.game != null && SceneCanvas.self.game.eventManager != null) {
			if (SceneCanvas.self.game.eventManager.isTeach == true) {
				SceneCanvas.self.game.eventManager.isTeach = false;
				SystemPan.scrollNoteText = null;
				SceneCanvas.self.game.eventManager.nextScript(3, 24);
			}
		}
    }
}
