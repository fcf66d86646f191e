/*
 * Handles key presses while walking in the game scene, reading and changing shared static state on
 * SceneCanvas.self.game, GameData, SmsPan and SystemPan. FIRE starts a pending manual event, opens
 * a nearby treasure box and grants its rewards, or starts a chat script loaded from the scene's
 * text file. The soft keys open the status panel through showStatusBoard with different panel
 * types. Key 9 starts or ends flying, or offers a purchase prompt. Key 7 switches on free
 * scrolling.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class GameController {

	/**
	 * Acts only while the game is running in walk mode, with no auto-play event and neither the
	 * character-change nor the fly-change flag set; otherwise every key is ignored.
	 */
	public static void keyPressed(int gameAction) {
		if (SceneCanvas.self.game.state == Game.STATE_GAMEING&&SceneCanvas.self.game.gameState==Game.GAME_WALK&&
				(SceneCanvas.self.game.eventManager==null||!SceneCanvas.self.game.eventManager.inEventAutoPlay)
				&&!Game.isChangePeopleing&&!Game.isChangeFlying) {
			
			// FIRE tries these in order and runs only the first that applies: a pending manual
			// event, the treasure box in range, then the chat sprite in range.
			if (gameAction == Canvas.FIRE) {
				if (SceneCanvas.self.game.eventManager!=null&&SceneCanvas.self.game.eventManager.inManualEvent) {
					SceneCanvas.self.game.eventManager
							.startEvent(SceneCanvas.self.game.eventManager.manualEvent);
				} else if (SceneCanvas.self.game.inTreasureBoxArea) {
					if (SceneCanvas.self.game.treasureBox!=null) {						
						Box treasureBox=SceneCanvas.self.game.treasureBox;
						boolean canOpen=false;
						boolean useLockSkill=false;
						// smsType 0 opens freely. Type 1 needs the purchase flag or the event
						// flag; otherwise it shows a purchase prompt and returns. Any other value
						// leaves canOpen false and shows the locked message.
						if (treasureBox.smsType==0) {
							canOpen=true;
						}else if (treasureBox.smsType==1) {							
							if (SmsPan.buy_openBox||GameData.eventOpenBox) {
								canOpen=true;
							}else{
								
								SceneCanvas.self.game.externalSms(SmsPan.smsAllType[24][0], "神秘高级宝箱，可能暗含高级物品和装备，需学会绝技“大力金刚掌”方可开启，是否现在开启该技能？", 2,500,(byte)0,(byte)1);
								
								return;
							}
						}
						if (canOpen) {
							// Items need only one free bag slot in total, while equipment below is
							// checked piece by piece.
							if(treasureBox.items!=null&&Item.getItemSum()>=GameData.itemBoxSum){
								String note="包裹中道具格子已满，无法开启宝箱，请及时清理";
								SceneCanvas.self.showMeg(note,(byte)0,0);
							}else{
								if(treasureBox.equips!=null){
									// Column 1 of each equipment row is a piece count. Rows {a,2}
									// and {b,1} need 3 slots; with capacity 20 and 18 held, the
									// message reports 2 remaining and the box stays closed.
									int count=0;
									for (int i = 0; treasureBox.equips!=null&&i < treasureBox.equips.length; i++) {
										count+=treasureBox.equips[i][1];										
									}
									if((GameData.getEquipSum()+count)>GameData.equipBoxSum){
										StringBuffer bf=new StringBuffer();
										bf.append("包裹中装备容量");
										if((GameData.equipBoxSum-GameData.getEquipSum())>0){
										  bf.append("剩").append(GameData.equipBoxSum-GameData.getEquipSum());
										}else{
									       bf.append("已满");
										}

										bf.append("，无法开启宝箱，请及时清理");
										SceneCanvas.self.showMeg(bf.toString(),(byte)0,0);
										return;								
									}
								}
								
								// The id is added to openedBox only once, so opening the same box
								// again does not lower the remaining count a second time.
								treasureBox.state=1;	
								if (!Tools.intArrContain(GameData.openedBox, treasureBox.id)) {	
									GameData.openedBox=Tools.addToShortArr(GameData.openedBox, treasureBox.id);
								}
							    Vector messages=new Vector();
							    if(useLockSkill){
							    	messages.addElement("使用开锁技能");
							    }
								// Each reward is cleared after it is granted, so FIRE on an
								// already opened box grants nothing and reports an empty box.
								if (treasureBox.money>0) {
									messages.addElement("获得<0xebf17f>银两"+(int)treasureBox.money+"</>");									
									GameData.addMoney(treasureBox.money);
									treasureBox.money=0;
								}
								if (treasureBox.items!=null) {
									Item.readItemData();
									for (int i = 0; i < treasureBox.items.length; i++) {
										// Items whose id has no index are skipped: they are
										// neither listed nor added.
										short itemNumberIndex = Item.getItemNumberIndex(treasureBox.items[i][0]);
										
										if(itemNumberIndex>=0){
											messages.addElement("获得<0xebf17f>"+Item.itemLib[itemNumberIndex]+(int)treasureBox.items[i][1]+"个</>");
											Item.addItemToBag(treasureBox.items[i][0], treasureBox.items[i][1]);
										}
									}
									treasureBox.items=null;
								}
								
								if (treasureBox.equips!=null) {		
									Equip.readEquipData();
									for (int i = 0; i < treasureBox.equips.length; i++) {
										short equipNumberIndex = Equip.getEqNumberIndex(treasureBox.equips[i][0]);
										
										if(equipNumberIndex>=0){
											messages.addElement("获得<0xebf17f>"+Equip.eqNameArr[equipNumberIndex]+(int)treasureBox.equips[i][1]+"件</>");
											// addEquipToBag runs once per piece, passing the
											// optional third column or -1 when it is absent.
											for (int j = 0; j < treasureBox.equips[i][1]; j++) {
												if (treasureBox.equips[i].length>=3) {
													GameData.addEquipToBag(treasureBox.equips[i][0], treasureBox.equips[i][2]);										
												}else{
													GameData.addEquipToBag(treasureBox.equips[i][0], -1);
												}											
											}
	
										}
									}
									treasureBox.equips=null;
								}
								
								// This check must come before the remaining-count line below,
								// because that line is always added.
								if(messages.size()<=0){
									messages.addElement("空箱子");	
								}
								messages.addElement("当前还有<0xebf17f>"+(Box.allSceneBoxAmount-GameData.openedBox.length)+"</>个宝箱未开启（包括隐藏宝箱），请注意搜索！");									
								// Lines are joined with '|' for showMeg, so three lines become
								// "a|b|c".
								StringBuffer bf=new StringBuffer();
								for (int i = 0; i < messages.size(); i++) {
									bf.append(messages.elementAt(i));
									if(i!=messages.size()-1){
										bf.append("|");
									}
								}
								SceneCanvas.self.showMeg(bf.toString(),(byte)0,0);
							}																									
						}else{
							SceneCanvas.self.showMeg("锁住了",(byte)0,0);
						}
					}	
				} else if (SceneCanvas.self.game.inChatArea) {
					// Team members and sprites with id 0 or less never start a chat.
					MySprite chatSprite = SceneCanvas.self.game.chatSprite;
					boolean inTeam = false;
					for (int i = 0; GameData.teamRoles != null
							&& i < GameData.teamRoles.length; i++) {
						if (chatSprite == GameData.teamRoles[i]) {
							inTeam = true;
						}
					}
					if (!inTeam && chatSprite.id > 0) {						
						if (Config.isClearPool) {
							Pool.clear(0);
						}

						// Each scene has a script file. The sprite's section lies between
						// "role<id>:" and "role<id>End" and holds 'amount' numbered groups.
						String totalContent = Tools.readUTFFile("/bin/s" + GameData.sceneNum + "c.txt");
						if(totalContent!=null){						
							String roleAllChat = Tools.getSubString(totalContent, "role"
									+ chatSprite.id + ":", "role" + chatSprite.id
									+ "End");
							
							byte amount = Tools.getByteProperty(roleAllChat, "amount");
							// Fallback script: a group without phase or with phase 0
							String[][] scriptAll=null;
							for (byte i = 0; i < amount; i++) {
								String group = Tools.getSubString(roleAllChat, "group"
										+ (i + 1) + ":", "group" + (i + 1) + "End");
								byte[] phase = Tools.getByteArrProperty(group, "phase");
								if (phase==null||phase.length==1&&phase[0]==0) {
									scriptAll = Tools.getStrLineArrEx2(group, "script:",
											"scriptEnd", null);
									break;
								}
							}
							
							boolean find=false;
							String[][] script = null;
							// The first group whose phase list contains GameData.phase wins over
							// the fallback. With phase 3 and groups {0} and {2,3}, the second
							// group is used.
							for (byte i = 0; i < amount; i++) {
								String group = Tools.getSubString(roleAllChat, "group"
										+ (i + 1) + ":", "group" + (i + 1) + "End");
								byte[] phase = Tools.getByteArrProperty(group, "phase");
								if (Tools.intArrContain(phase, GameData.phase)) {
									script = Tools.getStrLineArrEx2(group, "script:",
											"scriptEnd", null);
									find=true;
									break;
								}
							}
							if (!find&&scriptAll!=null) {
								script=scriptAll;
								find=true;
							}
							// No event starts when no group matches and there is no fallback.
							if (find&&script!=null) {
								Event chatEvent=new Event();
								chatEvent.script = script;
								chatEvent.chatSprite = chatSprite;
								SceneCanvas.self.game.eventManager
										.startEvent(chatEvent);
							}
						}						
					}	
				}

			}else if (gameAction == Key.LEFT_SOFT) {
				// Opens status panel type 1 only when no message, chat, fade or auto-play event is
				// active and a battle team exists.
				if (!SceneCanvas.self.showMeg
						&& !SceneCanvas.self.game.inChating
						&& !SceneCanvas.self.game.fadeeffect.inFading()
						&& (SceneCanvas.self.game.eventManager==null||!SceneCanvas.self.game.eventManager.inEventAutoPlay)) {
					MySprite[] 	 roles = GameData.getBattleTeam(0);
					if (roles != null) {
 
						showStatusBoard(1);
					}
				}
			}else if (gameAction==Key.RIGHT_SOFT) {
				if (!SceneCanvas.self.showMeg
						&& !SceneCanvas.self.game.inChating
						&& !SceneCanvas.self.game.fadeeffect.inFading()
						&& (SceneCanvas.self.game.eventManager==null||!SceneCanvas.self.game.eventManager.inEventAutoPlay)) {
						// Set once the guard passes, even if the team check below then fails and
						// no panel opens.
						SystemPan.isShowShop=true;
					MySprite[]roles = GameData.getBattleTeam(0);
					if (roles != null) {
						showStatusBoard(8);
						SystemPanController.isRightKeySys=true;
					}
				}
			}else if (gameAction==Canvas.KEY_NUM9) {
				// Start or end flying
				if (Game.inHeadLeader) {
					// Checks run in order: inHeadLeader blocks flying; with no bought uses and
					// debug off, a purchase prompt appears; inTaroma tries to end flight;
					// otherwise a flight starts.
					SceneCanvas.self.showAlert("暂不能飞行", true);
				}else if (SmsPan.buyFlyTimes<=0&&!Config.debug) {
					StringBuffer bf=new StringBuffer();
					bf.append("龙族秘宝“聂风珠”，召唤可自由翱翔（穿越碰撞，同时不遇敌）");
					if (SmsPan.flyAddAtkDef!=null) {
						bf.append("，并附赠超值属性（");
						// Lists each attribute with a positive bonus, using the PR_NAME label at
						// the same index, each followed by a comma.
						for (byte i = 0; i < SmsPan.flyAddAtkDef.length; i++) {
							if (SmsPan.flyAddAtkDef[i]>0) {
								bf.append(MySprite.PR_NAME[i]+"+"+SmsPan.flyAddAtkDef[i]+"，");
							}
						}
					}
					bf.append("触摸飞行图标标识开启、关闭");
					SceneCanvas.self.game.externalSms(SmsPan.smsAllType[17][0], bf.toString(), 2, 0, (byte)0, (byte)1);
				}else if (Game.inTaroma) {
					if (!SceneCanvas.self.game.checkEndFly()) {
						SceneCanvas.self.showMeg("抱歉，此处不可降落，请换一个位置！",(byte)0,0);
					}else if (!Game.isChangePeopleing) {
						// Plays act 9 from frame 0 on the leading role; while isChangePeopleing is
						// set, keyPressed ignores every key.
						GameData.teamRoles[GameData.firstRoleIndex].ani.setAct(9);
						GameData.teamRoles[GameData.firstRoleIndex].ani.setFrame(0);
						Game.isChangePeopleing=true;
					}
				}else if (!SceneCanvas.self.game.checkStartFly()) {
					SceneCanvas.self.showMeg("抱歉，该场景不可使用<0xff0000>“聂风珠”</>",(byte)0,0);
				}else if (!Game.isChangeFlying) {
					// The flight starts from the leading role's current position and facing; the
					// isChangeFlying check keeps a transition already underway from restarting.
					GameData.teamRoles[GameData.firstRoleIndex].startFly(
							GameData.teamRoles[GameData.firstRoleIndex].xPosition,
							GameData.teamRoles[GameData.firstRoleIndex].yPosition,
							GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
				}
			}else if (gameAction==Canvas.KEY_NUM7) {
				// Also resets customFocusComplete to false.
				Config.freeScroll=true;
				SceneCanvas.self.game.customFocusComplete=false;
			}
		}
	}
	
	/**
	 * Does nothing during a battle. The listed panel types need a battle team and return early
	 * without one; other types, such as 8, skip that check.
	 */
	public static void showStatusBoard(int showType){
		if (SceneCanvas.self.game.battle==null) {
			if (Tools.intArrContain(new byte[]{1,2,3,4,5,6,7,9,11,12}, showType)) {
				SystemPan.roles = GameData.getBattleTeam(0);
				if (SystemPan.roles == null) {
					return;
				}							
				// Resets the remembered selection to 0 when it falls past the end of a smaller
				// team.
				if (SystemPan.lastUseObjectIndex > SystemPan.roles.length - 1) {
					SystemPan.lastUseObjectIndex = 0;
				}			
			} 
			
			// Releases resources and optionally clears the pool, then creates the panel once and
			// reuses it. opState is set before init() runs.
			SceneCanvas.self.game.clearRes();
			if (Config.isClearPool) {
				Pool.clear(0);						
			}
			if (SceneCanvas.self.game.systemPan==null) {
				SceneCanvas.self.game.systemPan=new SystemPan();
			}
			SceneCanvas.self.game.gameState=Game.GAME_STATUS;
			SystemPan.opState = (byte) showType;					
			SceneCanvas.self.game.systemPan.init();
		}
	}
}
