/**
 * Routes each battle key press to the handler for the current battle phase and command sub-state,
 * all kept in static fields of Battle and reached through SceneCanvas.self.game. keyPressed is the
 * entry point: it ignores input unless a battle exists with state 1, enforces a pending tutorial
 * key, then dispatches on Battle.bState (command input, win or lose screen, box opening) and,
 * during command input, on Battle.comState. The private logicOf handlers move comState between the
 * main menu, the skill or combo list, target picking, the item list, item targets and soul
 * targets. A turn ends when a handler sets curRole.playerNextAct and calls roleStartAct. In
 * curRole.targetIndex, values from 10 upward address enemySprite[value-10] and values from 0
 * address roles[value]; returnScene closes a battle with battleResult 1.
 */
public final class BattleController {
	/** 键盘控制器
	 * @param gameAction -- 按键的编号
	 * */
	public static void keyPressed(int gameAction){
		// Any key outside an active battle, or while the battle's state is not 1, is dropped
		// before tutorial or menu logic can run.
		if(SceneCanvas.self.game.battle==null||SceneCanvas.self.game.battle.state!=1){
			return;
		}
		// While a tutorial step is pending, only the key named by key_teach may pass. The strings
		// map to codes: left soft key to LEFT_SOFT or 8, right soft key to RIGHT_SOFT, up to 1,
		// down to 6, left to 2 and right to 5. These are the same codes the handlers below use for
		// confirm, back and cursor moves.
		if(SceneCanvas.self.game.eventManager.isTeach){
			boolean isEnter=false;
			if(SceneCanvas.self.game.eventManager.key_teach.equals("左软键")){
				if(gameAction==Key.LEFT_SOFT||gameAction==8){
					isEnter=true;
				}
			}else if(SceneCanvas.self.game.eventManager.key_teach.equals("右软键")){
				if(gameAction==Key.RIGHT_SOFT){
					isEnter=true;
				}
			}else if(SceneCanvas.self.game.eventManager.key_teach.equals("上")){
				if(gameAction==1){
					isEnter=true;
				}
			}else if(SceneCanvas.self.game.eventManager.key_teach.equals("下")){
				if(gameAction==6){
					isEnter=true;
				}
			}else if(SceneCanvas.self.game.eventManager.key_teach.equals("左")){
				if(gameAction==2){
					isEnter=true;
				}
			}else if(SceneCanvas.self.game.eventManager.key_teach.equals("右")){
				if(gameAction==5){
					isEnter=true;
				}
			}
			// A wrong key re-shows the tutorial hint and is swallowed. The right key clears the
			// tutorial flag and the scrolling note, then falls through so the same press is also
			// handled normally.
			if(isEnter==false){
				SceneCanvas.self.showAlert(SceneCanvas.self.game.eventManager.str_teach,true);
				return;
			}else{
				SceneCanvas.self.game.eventManager.isTeach=false;
				SystemPan.scrollNoteText=null;
			}
		}
		// This compares against the character code of '9', not the number 9, so the digit key
		// switches auto-battle off whenever it is on.
		if(gameAction=='9'&&SceneCanvas.self.game.battle.autoBattle){
			SceneCanvas.self.game.battle.autoBattle=false;
		}
		MyTools.updataOffSet();
		// During command input, the sub-state picks exactly one handler. A handler may change
		// comState or bState, and the next press is then routed by the new value.
		if(Battle.bState==Battle.B_PLAYER_COMMAND){
			if(Battle.comState==Battle.CMD_CHOOSING_MENU){
				logicOfChooseMenu(gameAction);
			}else if(Battle.comState==Battle.CMD_CHOOSING_SKILL_OR_TGCC){
				logicOfChooseSkill(gameAction);
			}else if(Battle.comState==Battle.CMD_CHOOSING_OBJECT_OF_ATTACK){
				logicOfSkillAtk(gameAction);
			}else if(Battle.comState==Battle.CMD_CHOOSING_ITEM){
				logicOfChooseItem(gameAction);
			}else if(Battle.comState==Battle.CMD_CHOOSING_ITEM_TARGET){
				logicOfUseItem(gameAction);
			}else if(Battle.comState==Battle.CMD_SOUL_OBJECT){
				logicOfSoul(gameAction);
			}
			// Event battles advance their script after each command keystroke, but not once the
			// press has started an action or returned to timing, that is when bState became
			// B_ACTION_TIMING, B_PLAYER_ACT or B_ENEMY_ACT.
			if(SceneCanvas.self.game.eventManager.eventBattle&&Battle.bState!=Battle.B_ACTION_TIMING&&Battle.bState!=Battle.B_PLAYER_ACT&&Battle.bState!=Battle.B_ENEMY_ACT){
				SceneCanvas.self.game.eventManager.nextScript(3, 24);
			}
		}else if(Battle.bState==Battle.B_WIN||Battle.bState==Battle.B_LOSE){
			// On the result screen, confirm (LEFT_SOFT or 8) closes it. Any other key pages
			// through battleOverInfo in the else branch.
			if(gameAction==Key.LEFT_SOFT||gameAction==8){
				SceneCanvas.self.game.battle.battleRecover();
				SceneCanvas.self.game.battle.battleOverInfo=null;
				if(Battle.bState==Battle.B_WIN){
					// In a challenge sequence each win raises challengeNum and drops the first
					// enemy group. For example, with challengeNum 1 and two groups left, it
					// becomes 2, one group remains, and the prompt asks to enter stage 2. When the
					// last group is removed the array is null, success is shown and the counter
					// resets to 1.
					if(GameData.isLoadchallengeEnemyArr&&GameData.challengeEnemyArr!=null){
						GameData.challengeNum++;
						SceneCanvas.self.game.battle.loading();
						GameData.challengeEnemyArr=Tools.removeOneFromShortArr2(GameData.challengeEnemyArr,0);
						if(GameData.challengeEnemyArr!=null){
							String note="<0xffffff-0x000000>"+"是否进入第"+(int)GameData.challengeNum+"关"+"</>";
							SceneCanvas.self.showMeg(note,(byte)1,23);
						}else{
							String note="<0xffffff-0x000000>"+"挑战成功"+"</>";
							SceneCanvas.self.showMeg(note,(byte)0,0);
							GameData.challengeNum=1;
							GameData.challengeEnemyArr=null;
						}
					}else{
						// If isEnterOpenBox returns false, the battle is closed at once as a win.
						// If it returns true, returnScene is not called here.
						if(!SceneCanvas.self.game.battle.isEnterOpenBox()){
							returnScene();
						}
					}
				}else if(Battle.bState==Battle.B_LOSE){
					// A loss always clears any challenge sequence and records battleResult -1,
					// whether or not the player is sent back.
					GameData.challengeEnemyArr=null;
					SceneCanvas.self.game.eventManager.battleResult=-1;
					// Only ordinary fights move the party to the revive scene and position. Boss
					// and story battles just end in place, and the script continues in both cases.
					if(!SceneCanvas.self.game.battle.bossBattle&&!SceneCanvas.self.game.eventManager.storyBattle){
						Game.nextRolePos=GameData.liveBackPos; GameData.sceneNum=GameData.liveBackScene;
						// With unloadBeforeBattle set, notLoadPlayPosition is cleared before
						// endBattle. Without it, start() is called explicitly after endBattle.
						if(Config.unloadBeforeBattle){
							SceneCanvas.self.game.notLoadPlayPosition=false;
						}SceneCanvas.self.game.endBattle(); if(!Config.unloadBeforeBattle)SceneCanvas.self.game.start();
						// The field enemy that began the fight is put back to walking and
						// released, so it stays on the map after a loss.
						if(SceneCanvas.self.game.sceneEnemySp!=null){
							SceneCanvas.self.game.sceneEnemySp.actState=MySprite.ACT_WALK;SceneCanvas.self.game.sceneEnemySp=null;
						}
					}
					else{
						SceneCanvas.self.game.endBattle();
					}
					SceneCanvas.self.game.eventManager.nextScript(0, 26);
				}
				// Pending number-change animation data from the battle is cleared when leaving the
				// result screen.
				if(SystemPan.isNumberChanging){
					SystemPan.clearNumberChangingData();
				}
			}else{
				if(SceneCanvas.self.game.battle.battleOverInfo!=null){
					SceneCanvas.self.game.battle.battleOverInfo.upDownByPage(gameAction);
				}
			}
		}else if(Battle.bState==Battle.B_openBox){
			if(gameAction!=Key.LEFT_SOFT&&gameAction!=8){
				// Before the box is opened, up and down move the highlight over the reward list.
				// After opening, the cursor is frozen.
				if((gameAction==1||gameAction==6)&&!SceneCanvas.self.game.battle.isOpened){
					SceneCanvas.self.game.battle.skillOrItemPans.itemAction(gameAction,true);
				}
			}else{
				// The first confirm opens the box and grants only the highlighted reward. The
				// second confirm clears isOpened and closes the battle through returnScene, so one
				// reward is taken per box.
				if(!SceneCanvas.self.game.battle.isOpened){
					SceneCanvas.self.game.battle.isOpened=true;
					ScrollPanItem panItem=SceneCanvas.self.game.battle.skillOrItemPans.getSelected();
					if(panItem!=null){
						// Every entry is flagged opened, not just the chosen one, so the whole
						// list is shown as revealed.
						for(byte i=0;i<SceneCanvas.self.game.battle.skillOrItemPans.panItems.length;i++){
							SceneCanvas.self.game.battle.skillOrItemPans.panItems[i].isOpened=true;
						}
						panItem.isOpened=true;
						// A reward entry is granted by its first matching flag: equipment, then
						// goods, then money. Money is added only when the amount is positive.
						if(panItem.isEquip&&panItem.eq!=null){
							GameData.addEquipToBag(panItem.eq);
						}else if(panItem.isGoods&&panItem.goods!=null){
							Item.addItemToBag(panItem.goods);
						}else if(panItem.isMoney){
							if(panItem.amount>0){
								GameData.addMoney(panItem.amount);
							}
						}
					}
				}else{
					SceneCanvas.self.game.battle.isOpened=false;
					returnScene();
				}
			}
		}
	}
	/** 控制菜单*/
	private static void logicOfChooseMenu(int gameAction){
		if(gameAction==Key.LEFT_SOFT||gameAction==8){
			if(SceneCanvas.self.game.battle.curRole!=null){
				// Menu index 0 opens the skill or combo list. It restores the list type this role
				// last used, except that event battles always start on type 0.
				if(Battle.menuIndex==0){
					Battle.index_skillOrTgccType=SceneCanvas.self.game.battle.curRole.index_choosedTypeOfSkillOrTgcc;
					if(SceneCanvas.self.game.eventManager.eventBattle){
						Battle.index_skillOrTgccType=0;
					}
					// If the role has no combo slot marked isSeted, type 0 is forced so the list
					// never opens on an empty combo page.
					boolean isHaveTgccSet=false;
					for(byte i=0;SceneCanvas.self.game.battle.curRole.tgcc!=null&&i<SceneCanvas.self.game.battle.curRole.tgcc.length;i++){
						if(SceneCanvas.self.game.battle.curRole.tgcc[i].isSeted){
							isHaveTgccSet=true;break;
						}
					}
					if(!isHaveTgccSet){//没有已设置的连技
						Battle.index_skillOrTgccType=0;
					}
					SceneCanvas.self.game.battle.initSkillPan();
					Battle.comState=Battle.CMD_CHOOSING_SKILL_OR_TGCC;
				}else if(Battle.menuIndex==6){
					SceneCanvas.self.game.battle.initItemPan();
					Battle.comState=Battle.CMD_CHOOSING_ITEM;
				}else if(Battle.menuIndex==5){//逃跑
					boolean escapeSuccess=false;String failMsg=null;
					// Story and boss battles refuse escape outright, and the turn is not spent.
					if(SceneCanvas.self.game.eventManager.storyBattle||SceneCanvas.self.game.battle.bossBattle){
						failMsg="逃跑无效";
						SceneCanvas.self.showAlert(failMsg,true);
						return;
					}
					// Escape odds compare average party speed with the average of enemy
					// enBaseData[6]. For example, a party averaging 50 against enemies averaging
					// 40 gets rate 66, and the escape succeeds when the random value from 0 to 99
					// is at most 66. A slower party uses rate 33.
					int teamSpeed=0;int enemySpeed=0;
					for(int i=0;i<SceneCanvas.self.game.battle.roles.length;i++){
						teamSpeed+=SceneCanvas.self.game.battle.roles[i].getBattleTotalSpeed(SceneCanvas.self.game.battle.roles[i]);
					}int teamAvgSpeed=teamSpeed/SceneCanvas.self.game.battle.roles.length;
					for(byte i=0;SceneCanvas.self.game.battle.enemySprite!=null&&i<SceneCanvas.self.game.battle.enemySprite.length;i++){
						enemySpeed+=SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[6];
					}int enemyAvgSpeed=enemySpeed/SceneCanvas.self.game.battle.enemySprite.length;
					int rate;
					if(teamAvgSpeed>=enemyAvgSpeed){
						rate=66;
					}else{
						rate=33;
					}
					int rnd=Math.abs(SceneCanvas.ran.nextInt())%100;
					if(rnd<=rate&&!SceneCanvas.self.game.battle.bossBattle){
						escapeSuccess=true;
					}
					else{
						failMsg="逃跑失败";
					}
					// A successful escape records battleResult 0 and hides and releases the field
					// enemy, so it does not reappear on the map.
					if(escapeSuccess){
						SceneCanvas.self.game.battle.battleRecover();
						SceneCanvas.self.game.eventManager.battleResult=0;
						SceneCanvas.self.game.endBattle();
						if(SceneCanvas.self.game.sceneEnemySp!=null){
							SceneCanvas.self.game.sceneEnemySp.actState=MySprite.ACT_DIE;SceneCanvas.self.game.sceneEnemySp.visible=false;SceneCanvas.self.game.sceneEnemySp=null;
						}
						return;
					}else{
						SceneCanvas.self.showAlert(failMsg,true);
						// A failed escape still costs the turn. The role's command timers are
						// zeroed and the battle returns to B_ACTION_TIMING.
						SceneCanvas.self.game.battle.curRole.startTime_battleCommand=0L;SceneCanvas.self.game.battle.curRole.curTime_battleCommand1=
						SceneCanvas.self.game.battle.curRole.curTime_battleCommand=SceneCanvas.self.game.battle.curRole.totalTime_battleCommand=0;
						Battle.bState=Battle.B_ACTION_TIMING;
					}
				}else if(Battle.menuIndex==3){//购买道具
					// The in-battle shop is blocked in must-lose fights. Otherwise the shop opens
					// with the values 20 and 2 passed to enterShop.
					if(SceneCanvas.self.game.eventManager.mustLose){
						String note="<0xffffff-0x000000>"+"抱歉，此战不可进商店"+"</>";
						SceneCanvas.self.showMeg(note,(byte)0,0);
						return;
					}
					SceneCanvas.self.game.enterShop("买道具",20,"买药品",(byte)2);
				}else if (Battle.menuIndex==2){//怒气
					MySprite curRole=SceneCanvas.self.game.battle.curRole;
					// Rage needs fp of at least 100 and fpSkill level above 0. It targets every
					// living enemy, starts action 6 and spends 100 fp. The three else branches
					// report which condition failed, and the turn is not spent.
					if(curRole.fp>=100&&curRole.fpSkill.level>0){
						Skill fpSkill=curRole.fpSkill;
						if(fpSkill!=null){
							curRole.targetIndex=SceneCanvas.self.game.battle.getLivedEnemysIndex();
						}
						curRole.fpSkill.targetIndex=curRole.targetIndex;
						curRole.playerNextAct=6;SceneCanvas.self.game.battle.roleStartAct();
						curRole.index_choosedTypeOfSkillOrTgcc=Battle.index_skillOrTgccType;curRole.type_preAct=4;
						if(curRole.id==1){
							curRole.fp-=100;
						}else{
							curRole.fp-=100;
						}
					} else if (curRole.fp<100&&curRole.fpSkill.level>0) {
						SceneCanvas.self.showAlert("怒气不足",true);
					}else if (curRole.fp>=100&&curRole.fpSkill.level==0) {
						SceneCanvas.self.showAlert("抱歉，怒气等级大于0级时才能使用",true);
					}else{
						SceneCanvas.self.showAlert("怒气不足且当前等级不够",true);
					}
				}else if(Battle.menuIndex==1){//夺魄
					// The flag becomes true as soon as one enemy has enBaseData[0] above 0 and is
					// not yet marked isSoul. Only then does target selection open.
					boolean isEnemyAllSoul=false;
					for(byte i=0;i<SceneCanvas.self.game.battle.enemySprite.length;i++){
						if(!SceneCanvas.self.game.battle.enemySprite[i].enemy.isSoul&&SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[0]>0){ 
							isEnemyAllSoul=true;break;
						}
					}
					if(isEnemyAllSoul){
						MySprite curRole=SceneCanvas.self.game.battle.curRole;
						// The initial target scans from enemy 0 for the first with enBaseData[0]
						// above 0, stopping at the last enemy. With enemyCount 3 and enemy 0 at
						// zero, the result is 11.
						curRole.targetIndex=new byte[1];
						curRole.targetIndex[0]=10;
						while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0&&
							curRole.targetIndex[0]-10<SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]++;
						}System.out.println("con curRole.targetIndex[0] == "+curRole.targetIndex[0]);
						Battle.comState=Battle.CMD_SOUL_OBJECT;
					}else{
						SceneCanvas.self.showAlert("无可夺魄的怪",true);
					}
				}
				else if(Battle.menuIndex==4) {//扫荡
					// The sweep option is refused while inHeadLeader is set or in must-lose
					// fights. Otherwise it goes through externalSms with entry 27 of smsAllType.
					if (Game.inHeadLeader) {
						SceneCanvas.self.showMeg("抱歉，暂未开放", (byte) 0, 0);
						return;
					}
					if (SceneCanvas.self.game.eventManager.mustLose) {
						SceneCanvas.self.showMeg("抱歉，暂不可使用", (byte) 0, 0);
						return;
					}
					SceneCanvas.self.game.externalSms(SmsPan.smsAllType[27][0], "是否用尽全身功力扫平全部敌人？（仅限本次）", 2, 1000, (byte)2, (byte)1);
				}
				// The chosen menu entry is stored on the role, including for entries that returned
				// early or only showed an alert.
				if(SceneCanvas.self.game.battle.curRole!=null){
					SceneCanvas.self.game.battle.curRole.index_choosedBattleMenu=Battle.menuIndex;
				}
			}
		}else if(gameAction==2){
			SceneCanvas.self.game.battle.btMenu.setFrame(0);
			if(Battle.menuIndex==6){
				Battle.menuIndex=0;
			}else{
				Battle.menuIndex++;
			}
		}else if(gameAction==5){
			SceneCanvas.self.game.battle.btMenu.setFrame(0);
			if(Battle.menuIndex==0){
				Battle.menuIndex=6;
			}else{
				Battle.menuIndex--;
			}
		}else if(gameAction=='1'){
			// The digit keys '1' and '0' act only with Config.debug set. '1' zeroes every enemy's
			// enBaseData[0] and counts each kill for tasks; '0' zeroes statusData[3] of every
			// party role. Both then return to B_ACTION_TIMING.
			if(Config.debug){
				if(SceneCanvas.self.game.battle.enemySprite!=null){
					for(byte i=0;i<SceneCanvas.self.game.battle.enemySprite.length;i++){
						SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[0]=0;
						Task.updataKillEnemyAmount(SceneCanvas.self.game.battle.enemySprite[i].id);
					}
				}
				Battle.bState=Battle.B_ACTION_TIMING;
			}
		}else if(gameAction=='0'){
			if(Config.debug){
				if(SceneCanvas.self.game.battle.roles!=null){
					for(byte i=0;i<SceneCanvas.self.game.battle.roles.length;i++){
						SceneCanvas.self.game.battle.roles[i].statusData[3]=0;
					}
				}
				Battle.bState=Battle.B_ACTION_TIMING;
			}
		} else if (gameAction=='9') {
			// The '9' key turns auto-battle on and hands the current command to autoBattle.
			SceneCanvas.self.game.battle.autoBattle=true;
			SceneCanvas.self.game.battle.autoBattle();
		}
	}
	/** 控制技能菜单*/
	private static void logicOfChooseSkill(int gameAction){
		if(gameAction==Key.LEFT_SOFT||gameAction==8){
			if(SceneCanvas.self.game.battle.skillOrItemPans.getSize()>0){
				MySprite curRole=SceneCanvas.self.game.battle.curRole;//当前操作的这个人
				// A combo selection takes precedence over a skill. If the list returns neither,
				// the entry is treated as a normal attack.
				Tgcc curTgcc=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedTgcc();
				if(curTgcc!=null){
					// The cost is cut by the pearl percentage with integer division. For a cost of
					// 50 and a pearl value of 20, 20*50/100 is 10, so 40 MP is needed. Event
					// battles need 0, and the check compares against statusData[5].
					int mp_need=curTgcc.getMpOfUse(curRole);//连技使用消耗的MP
					int reduceMP_need=0;
					reduceMP_need+=Pearl.pearlAddValue(curRole,5)*mp_need/100;
					mp_need-=reduceMP_need;
					if(SceneCanvas.self.game.eventManager.eventBattle){//事件战中不消耗mp
						mp_need=0;
					}
					if(curRole.statusData[5]>=mp_need){
						// A single-target combo starts on the first living enemy, while an area
						// combo takes all living enemies from getLivedEnemysIndex.
						if(curTgcc.getRange(curRole)==1){//单体攻击
							curRole.targetIndex=new byte[1];
							curRole.targetIndex[0]=10;
							while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0&&
								curRole.targetIndex[0]-10<SceneCanvas.self.game.battle.enemyCount-1){
								curRole.targetIndex[0]++;
							}
						}else{//群攻技能
							curRole.targetIndex=SceneCanvas.self.game.battle.getLivedEnemysIndex();
						}
						Battle.comState=Battle.CMD_CHOOSING_OBJECT_OF_ATTACK;
					}else{
						SceneCanvas.self.showAlert(MySprite.PR_NAME[1]+"不足",true);
					}
				}else{
					Skill curSkill=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedSkill();
					if(curSkill!=null){
						int mp_need=Skill.getMpOfUse(curRole,curSkill.number,curSkill.level,(byte)1);//技能使用消耗的MP
						int reduceMP_need=0;
						reduceMP_need+=Pearl.pearlAddValue(curRole,5)*mp_need/100;
						mp_need-=reduceMP_need;
						if(SceneCanvas.self.game.eventManager.eventBattle){//事件战中不消耗mp
							mp_need=0;
						}
						if(curRole.statusData[5]>=mp_need){
							// Skill type 1 aims at enemies, using indices from 10 upward. Type 2
							// aims at party roles, using indices from 0: one role starting at 0,
							// or every role for an area skill.
							if(Skill.getSkillType(curSkill.number)[0]==1){
								if(curSkill.sRange==1){//单体攻击
									curRole.targetIndex=new byte[1];
									curRole.targetIndex[0]=10;
									while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0&&
										curRole.targetIndex[0]-10<SceneCanvas.self.game.battle.enemyCount-1){
										curRole.targetIndex[0]++;
									}
								}else{//群攻技能
									curRole.targetIndex=SceneCanvas.self.game.battle.getLivedEnemysIndex();
								}
							}else if(Skill.getSkillType(curSkill.number)[0]==2){
								if(curSkill.sRange==1){//单体
									curRole.targetIndex=new byte[1];
									curRole.targetIndex[0]=0;
								}else{
									curRole.targetIndex=new byte[SceneCanvas.self.game.battle.roles.length];
									for(int i=0;i<SceneCanvas.self.game.battle.roles.length;i++){
										curRole.targetIndex[i]=(byte)i;
									}
								}
							}
							Battle.comState=Battle.CMD_CHOOSING_OBJECT_OF_ATTACK;
						}else{
							SceneCanvas.self.showAlert(MySprite.PR_NAME[1]+"不足",true);
						}
					}else{
						// With no skill or combo chosen, a normal attack is prepared against the
						// first living enemy. No MP check applies.
						curRole.targetIndex=new byte[1];
						curRole.targetIndex[0]=10;
						while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0&&
							curRole.targetIndex[0]-10<SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]++;
						}
						Battle.comState=Battle.CMD_CHOOSING_OBJECT_OF_ATTACK;
					}
				}
			}else{
				SceneCanvas.self.showAlert("选一技能或连技",true);
			}
		}else if(gameAction==2||gameAction==5){//左右键在技能与连技之间切换
			// Keys 2 and 5 step Battle.index_skillOrTgccType through operate_Item with arguments 1
			// and 2. The list is rebuilt so it shows the newly chosen type.
			Battle.index_skillOrTgccType=SystemPanController.operate_Item(gameAction,1,2,Battle.index_skillOrTgccType);
			SceneCanvas.self.game.battle.initSkillPan();
		}else if(gameAction==1||gameAction==6){
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(gameAction,true);
		}else if(gameAction==Key.RIGHT_SOFT){
			// The right soft key backs out to the main menu without spending the turn.
			Battle.comState=Battle.CMD_CHOOSING_MENU;
		}
	}
	/** 控制技能攻击*/
	private static void logicOfSkillAtk(int gameAction){
		MySprite curRole=SceneCanvas.self.game.battle.curRole;//当前操作的这个人
		Tgcc curTgcc=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedTgcc();
		if(curTgcc!=null){
			if(gameAction==Key.LEFT_SOFT||gameAction==8){
				// On confirm, the combo and its list index are stored. Each component skill gets
				// the picked enemy if single-target or all living enemies otherwise, and the role
				// then starts action 4 with type_preAct 3.
				curRole.index_choosedTgcc=SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
				curRole.choosedTgccOfBattle=curTgcc;
				Skill[] sks=curRole.choosedTgccOfBattle.getTgccSkills(curRole);
				if(sks!=null){
					for(byte i=0;i<sks.length;i++){
						if(sks[i].sRange==1){
							sks[i].targetIndex=curRole.targetIndex;
						}else{
							sks[i].targetIndex=SceneCanvas.self.game.battle.getLivedEnemysIndex();
						}
					}
				}
				curRole.playerNextAct=4;SceneCanvas.self.game.battle.roleStartAct();
				curRole.index_choosedTypeOfSkillOrTgcc=Battle.index_skillOrTgccType;curRole.type_preAct=3;
			}else if(gameAction==1){
				// Up steps to the previous living enemy, wrapping below 10 to the last slot. With
				// enemyCount 3 and target 10, it wraps to 12; if enemy 2 is down, the loop
				// continues to 11. Down mirrors this, wrapping past the last slot back to 10.
				if(curTgcc.getRange(curRole)==1){
					curRole.targetIndex[0]--;
					if(curRole.targetIndex[0]<10){
						curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]--;
						if(curRole.targetIndex[0]<10){
							curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
						}
					}
				}
			}else if(gameAction==6){
				if(curTgcc.getRange(curRole)==1){
					curRole.targetIndex[0]++;
					if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
						curRole.targetIndex[0]=10;
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]++;
						if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]=10;
						}
					}
				}
			}else if(gameAction==Key.RIGHT_SOFT){
				Battle.comState=Battle.CMD_CHOOSING_SKILL_OR_TGCC;
			}
		}else{//技能攻击
			Skill curSkill=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedSkill();//选择的技能
			if(curSkill!=null){
				if(gameAction==Key.LEFT_SOFT||gameAction==8){
					if(curSkill.sRange==1){
						short skillNum=curSkill.number;
						// A single-target ally skill is refused on a role whose statusData[3] is 0
						// or less, and the turn is not spent.
						if(Skill.getSkillType(skillNum)[0]==2&&SceneCanvas.self.game.battle.roles[curRole.targetIndex[0]].statusData[3]<=0){
							SceneCanvas.self.showAlert("抱歉，不能对死者使用",true);
							return;
						}
					}
					curRole.index_choosedSkill=SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
					curRole.choosedSkillOfBattle=curSkill;
					curRole.choosedSkillOfBattle.targetIndex=curRole.targetIndex;
					// A skill starts action 1 with type_preAct 2. Its targetIndex shares the
					// role's array, so later changes to the role's array are seen by the skill
					// too.
					curRole.playerNextAct=1;SceneCanvas.self.game.battle.roleStartAct();
					curRole.index_choosedTypeOfSkillOrTgcc=Battle.index_skillOrTgccType;curRole.type_preAct=2;
				}else if(gameAction==1){
					if(curSkill.sRange==1){
						short skillNum=curSkill.number;
						if(Skill.getSkillType(skillNum)[0]==1){
							curRole.targetIndex[0]--;
							if(curRole.targetIndex[0]<10){
								curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
							}
							while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
								curRole.targetIndex[0]--;
								if(curRole.targetIndex[0]<10){
									curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
								}
							}
						}else if(Skill.getSkillType(skillNum)[0]==2){
							// Ally targets cycle over party indices 0 to roles.length-1 with no
							// skipping, so dead roles can be highlighted and are only rejected on
							// confirm.
							curRole.targetIndex[0]--;
							if(curRole.targetIndex[0]<0){
								curRole.targetIndex[0]=(byte)(SceneCanvas.self.game.battle.roles.length-1);
							}
						}
					}
				}else if(gameAction==6){
					if(curSkill.sRange==1){
						short skillNum=curSkill.number;
						if(Skill.getSkillType(skillNum)[0]==1){
							curRole.targetIndex[0]++;
							if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
								curRole.targetIndex[0]=10;
							}
							while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
								curRole.targetIndex[0]++;
								if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
									curRole.targetIndex[0]=10;
								}
							}
						}else if(Skill.getSkillType(skillNum)[0]==2){
							curRole.targetIndex[0]++;
							if(curRole.targetIndex[0]>SceneCanvas.self.game.battle.roles.length-1){
								curRole.targetIndex[0]=0;
							}
						}
					}
				}else if(gameAction==Key.RIGHT_SOFT){
					Battle.comState=Battle.CMD_CHOOSING_SKILL_OR_TGCC;
				}
			}else{//普攻
				if(gameAction==Key.LEFT_SOFT||gameAction==8){
					// A normal attack uses whatever targetIndex was set when the attack entry was
					// confirmed in the skill list, then starts action 0 with type_preAct 1.
					curRole.index_choosedSkill=SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
					curRole.playerNextAct=0;SceneCanvas.self.game.battle.roleStartAct();
					curRole.index_choosedTypeOfSkillOrTgcc=Battle.index_skillOrTgccType;curRole.type_preAct=1;
				}else if(gameAction==1){
					curRole.targetIndex[0]--;
					if(curRole.targetIndex[0]<10){
						curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]--;
						if(curRole.targetIndex[0]<10){
							curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
						}
					}
				}else if(gameAction==6){
					curRole.targetIndex[0]++;
					if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
						curRole.targetIndex[0]=10;
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]++;
						if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]=10;
						}
					}
				}else if(gameAction==Key.RIGHT_SOFT){
					Battle.comState=Battle.CMD_CHOOSING_SKILL_OR_TGCC;
				}
			}
		}
	}
	/** 控制道具菜单*/
	private static void logicOfChooseItem(int gameAction){
		MySprite curRole=SceneCanvas.self.game.battle.curRole;//当前操作的这个人
		if(gameAction==Key.LEFT_SOFT||gameAction==8){
			Item goods=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedGoods();
			// Only units not already reserved this battle count. An item with amount 3 and
			// amount_battleUse 3 cannot be chosen, because a reservation is made per use in
			// logicOfUseItem.
			if(goods!=null&&goods.amount-goods.amount_battleUse>0){
				// Item target 1 means party roles from index 0, either one or all. Target 2 means
				// enemies from index 10, either the first living one or all living ones.
				if(Item.getTarget(goods.number)==1){
					if(Item.getRange(goods.number)==1){
						curRole.targetIndex=new byte[1];
						curRole.targetIndex[0]=0;
					}else{
						curRole.targetIndex=new byte[SceneCanvas.self.game.battle.roles.length];
						for(int i=0;i<SceneCanvas.self.game.battle.roles.length;i++){
							curRole.targetIndex[i]=(byte)i;
						}
					}
				}else if(Item.getTarget(goods.number)==2){
					if(Item.getRange(goods.number)==1){
						curRole.targetIndex=new byte[1];
						curRole.targetIndex[0]=10;
						while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0&&
							curRole.targetIndex[0]-10<SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]++;
						}
					}else{
						curRole.targetIndex=SceneCanvas.self.game.battle.getLivedEnemysIndex();
					}
				}
				Battle.comState=Battle.CMD_CHOOSING_ITEM_TARGET;
			}
		}else if(gameAction==1||gameAction==6){
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(gameAction,true);
		}
		// This check is separate from the chain above, so the right soft key always returns to the
		// menu.
		if(gameAction==Key.RIGHT_SOFT){
			Battle.comState=Battle.CMD_CHOOSING_MENU;
		}
	}
	/** 控制使用道具*/
	private static void logicOfUseItem(int gameAction){
		MySprite curRole=SceneCanvas.self.game.battle.curRole;//当前操作的这个人
		Item goods=SceneCanvas.self.game.battle.skillOrItemPans.getSelectedGoods();
		if((gameAction==Key.LEFT_SOFT||gameAction==8)&&goods!=null){
			MySprite[] targets=SceneCanvas.self.game.battle.getTargetOfItem();
			if(targets!=null){
				int itemNum=goods.number;
				// isAllowUseItem returns a message when the item cannot be used on these targets,
				// and that message is shown. A null result lets the use proceed.
				String isAllowNote=GameData.isAllowUseItem(targets,itemNum);
				if(isAllowNote!=null){
					SceneCanvas.self.showMeg(isAllowNote,(byte)0,0);
				}else{
					curRole.index_choosedItem=SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
					curRole.choosedGoodsOfBattle=goods;
					// One unit is reserved here rather than removed from the bag, which keeps the
					// check in logicOfChooseItem accurate for later turns.
					goods.amount_battleUse++;
					curRole.playerNextAct=2;SceneCanvas.self.game.battle.roleStartAct();
					curRole.type_preAct=5;
				}
			}
		}else if(gameAction==1&&goods!=null){
			if(Item.getRange(goods.number)==1){
				if(Item.getTarget(goods.number)==1){
					// Single ally targets step with wrap-around over 0 to roles.length-1. Enemy
					// targets skip fallen enemies, as in the skill handler.
					if(curRole.targetIndex[0]>0){
						curRole.targetIndex[0]--;
					}else{
						curRole.targetIndex[0]=(byte)(SceneCanvas.self.game.battle.roles.length-1);
					}
				}else if(Item.getTarget(goods.number)==2){
					curRole.targetIndex[0]--;
					if(curRole.targetIndex[0]<10){
						curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]--;
						if(curRole.targetIndex[0]<10){
							curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
						}
					}
				}
			}
		}else if(gameAction==6&&goods!=null){
			if(Item.getRange(goods.number)==1){
				if(Item.getTarget(goods.number)==1){
					if(curRole.targetIndex[0]<SceneCanvas.self.game.battle.roles.length-1){
						curRole.targetIndex[0]++;
					}else{
						curRole.targetIndex[0]=0;
					}
				}else if(Item.getTarget(goods.number)==2){
					curRole.targetIndex[0]++;
					if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
						curRole.targetIndex[0]=10;
					}
					while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						curRole.targetIndex[0]++;
						if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
							curRole.targetIndex[0]=10;
						}
					}
				}
			}
		}
		if(gameAction==Key.RIGHT_SOFT){
			// Backing out of target selection returns to the item list, not to the main menu.
			Battle.comState=Battle.CMD_CHOOSING_ITEM;
		}
	}
	/** 控制使用夺魄*/
	private static void logicOfSoul(int gameAction){
		MySprite curRole=SceneCanvas.self.game.battle.curRole;//当前操作的这个人
		if(gameAction==Key.LEFT_SOFT||gameAction==8){
			// Soul capture is refused on bosses; otherwise one item number 8, if held, is taken
			// from the bag and the enemy is marked so it cannot be chosen again.
			if(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.isBoss!=1){
				// The soul action sets both battle flags, passes the role's target to soSkill when
				// present, and starts action 7 with type_preAct 4.
				SceneCanvas.self.game.battle.isSoulDodge=true;SceneCanvas.self.game.battle.isShowMessage=true;
				Skill soSkill=curRole.soSkill;
				if(soSkill!=null){
					curRole.soSkill.targetIndex=curRole.targetIndex;
				}
				curRole.playerNextAct=7;SceneCanvas.self.game.battle.roleStartAct();
				curRole.type_preAct=4;
				Item.removeItem(8,1);
				SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.isSoul=true;
			}else{
				SceneCanvas.self.showAlert("不能对Boss使用夺魄",true);
			}
		}else if(gameAction==1){
			// Soul targets skip enemies that are down and those already marked isSoul, wrapping
			// within 10 to 10+enemyCount-1 in both directions.
			curRole.targetIndex[0]--;
			if(curRole.targetIndex[0]<10){
				curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
			}
			while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0||
				SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.isSoul){
				curRole.targetIndex[0]--;
				if(curRole.targetIndex[0]<10){
					curRole.targetIndex[0]=(byte)(10+SceneCanvas.self.game.battle.enemyCount-1);
				}
			}
		}else if(gameAction==6){
			curRole.targetIndex[0]++;
			if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
				curRole.targetIndex[0]=10;
			}
			while(SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0||
				SceneCanvas.self.game.battle.enemySprite[curRole.targetIndex[0]-10].enemy.isSoul){
				curRole.targetIndex[0]++;
				if(curRole.targetIndex[0]-10>SceneCanvas.self.game.battle.enemyCount-1){
					curRole.targetIndex[0]=10;
				}
			}
		}
		// Backing out of soul targeting returns to the main menu.
		if(gameAction==Key.RIGHT_SOFT){
			Battle.comState=Battle.CMD_CHOOSING_MENU;
		}
	}
	/** 结束战斗并返回场景*/
	public static void returnScene(){
		// Closing a battle this way clears any challenge sequence and records battleResult 1. It
		// ends the battle before running the post-battle script, then hides and releases the field
		// enemy.
		GameData.challengeEnemyArr=null;
		SceneCanvas.self.game.eventManager.battleResult=1;
		SceneCanvas.self.game.endBattle();
		SceneCanvas.self.game.eventManager.nextScript(0, 25);
		if(SceneCanvas.self.game.sceneEnemySp!=null){
			SceneCanvas.self.game.sceneEnemySp.actState=MySprite.ACT_DIE;SceneCanvas.self.game.sceneEnemySp.visible=false;SceneCanvas.self.game.sceneEnemySp=null;
		}
	}
}
