import javax.microedition.lcdui.Graphics;

public final class Battle {

	// touch menu
	short[] touchPointArr = {
		45, 4,
		
		18, 21,
		8, 53,
		29, 80,
		64, 80,
		85, 52,
		77, 21
	};
	
	static byte menuIndex;
	Animate btMenu;
	short[][] touchBtMenuArea;
	
	MySprite curRole;
	MySprite[] roles;
	MySprite[] enemySprite;
	byte enemyCount;
	
	private BloodNumber[] bloodNumberArr;
	private boolean cityShock;
	private boolean spectialEffectCityShock;
	
	private byte phase_action;
	private byte phase_skillEffect;
	private byte len_srcStepAction1;
	
	private short[][][] step_action;
	private short[][][] step_actionAtked;
	private byte[] sign_actionStop;
	private byte[] actionSkillNumbers;
	private byte[] step_actionStop;
	
	private Animate[] skillEffect;
	private short[][][] step_skillEffect;
	private short[][][] step_skillEffectAtked;
	private byte[] sign_skillEffectStop;
	private byte[] skEffSkillNumbers;
	private byte[] step_skillEffectStop;
	
	private Animate skillEffect_enemy;
	private short[][] step_skillEffect_enemy;
	private short[][] step_skillEffectAtked_enemy;
	private byte sign_skillEffectStop_enemy;
	private byte step_skillEffectStop_enemy;
	
	private short counter_actionStep = -1;
	private short counter_skillEffectStep = -1;
	private short counter_skillEffectStep_enemy = (short)-1;
	private boolean isPlayExtraAv;
	private Animate av_extra;

	private void drawBtMenu(Graphics g) {
		if(btMenu != null) {
			// 触摸区域的坐标位置定位
			int menu_x = SceneCanvas.self.width >> 1;
			// The menu is centred 15 px above the screen middle; on a 320 x 240 panel it is also
			// moved 20 px right.
			int menu_y = SceneCanvas.self.height / 2 - 15;
			if(SystemPan.width == 320 && SystemPan.height == 240) {
				menu_x = SceneCanvas.self.width / 2 + 20;
			}
			
			btMenu.setPosition(menu_x, menu_y);
			btMenu.paint(g);
			btMenu.setAct(menuIndex);
			// The menu frame only advances every second thread step, which halves its speed.
			if(SceneCanvas.self.threadStep % 2 == 0) {
				btMenu.nextFrame(true);
			}
			
			// 使用相对坐标
			int off = 0;
			if(touchBtMenuArea == null) {
				// The first call only allocates the areas; they are filled from the next frame on.
				touchBtMenuArea = new short[touchPointArr.length / 2][4];
			} else {
				for (byte i = 0; i < touchPointArr.length / 2; i++) {
					// touchPointArr holds x, y pairs taken relative to the menu's top-left corner,
					// found at (-57, -55) from the menu position.
					int touchArea_x = menu_x - 57 + touchPointArr[i * 2 + 0] - off;
					int touchArea_y = menu_y - 55 + touchPointArr[i * 2 + 1] - off;
					
					if(SceneCanvas.self.game.eventManager.eventBattle) {
						// During an event battle the areas are cleared so that touches are
						// ignored.
						touchBtMenuArea[i] = null;
					} else {
						touchBtMenuArea[i] = new short[] { (short)touchArea_x, (short)touchArea_y, 20, 22 };
					}
				}
			}
		}
	}
	
	/** 根据V值计算回合时间 */
	public int getTime(int v) {
		int maxTime = 4000;
		int maxV = 1000;

		// The larger v, the shorter the turn; e.g. v = 250 gives 4000 - 1000 = 3000 minus
		// battleRunTime. v at or below 0 counts as 1, and v of 1000 or more gives 0 before the
		// subtraction.
		int time = maxTime - maxTime * (v <= 0 ? 1 : v) / maxV - GameData.battleRunTime;
		// Any result of zero or below is first set to 1, and 1 is then turned into 1500. So a
		// too-fast turn gets 1500 ms rather than a near-zero time, and an exact computed 1 becomes
		// 1500 as well.
		if (time <= 0) {
			time = 1;
		}
		
		if(time == 1) {
			time = 1500;
		}

		return time;
	}
	
	public static short getSkillSetIndex(short[][] skillSet, int skillId) {
		short index = -1;
		
		// 查找skill在skillSet中的位置
		for (short i = 0; skillSet != null && i < skillSet.length; i++) {
			// Column 0 holds the skill number and the rest of the row holds step ids. Returns the
			// first match, or -1 when skillSet is null or has no match.
			if (skillSet[i][0] == skillId) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * 针对于玩家建立的资源
	 * @param role 此时行动的角色
	 */
	private void loadResource(MySprite role) {
		// 如果需要立即清除构件
		if (Config.isClearPool) {
			Pool.clearAll();
		}

		this.counter_actionStep = -1;
		this.counter_skillEffectStep = -1;
		this.len_srcStepAction1 = 0;
		this.phase_skillEffect = 0;
		this.phase_action = 0;

		this.step_action = null;
		this.step_actionAtked = null;
		this.sign_actionStop = null;
		this.actionSkillNumbers = null;
		this.step_actionStop = null;

		this.skillEffect = null;
		this.step_skillEffect = null;
		this.step_skillEffectAtked = null;
		this.sign_skillEffectStop = null;
		this.skEffSkillNumbers = null;
		this.step_skillEffectStop = null;
		
		// 额外特效
		this.isPlayExtraAv = false;
		this.av_extra = null;
		
		// 加载act, 读取角色行动资源
		String actFile = Tools.readUTFFile("/data/role" + role.id + "act.txt");

		// Acts 0, 1, 2, 6 and 7 load one action track from the role's skillSet; act 4 builds
		// tracks from the chosen tgcc skills instead.
		if (role.playerNextAct == 0 
				|| role.playerNextAct == 1 
				|| role.playerNextAct == 2
				|| role.playerNextAct == 6
				|| role.playerNextAct == 7) {
			
			short[][] skillSet = Tools.getShortLineArrEx2(actFile,
					"skillSet:", "end", "=");

			short skillId = -1;

			// 根据行动类型取得技能编号
			if (role.playerNextAct == 1) {
				skillId = role.choosedSkillOfBattle.number;
			} else if(role.playerNextAct == 6) {
				skillId = role.fpSkill.number;
			} else if(role.playerNextAct == 7) {
				skillId = role.soSkill.number;
			} else if(role.playerNextAct == 2) {
				// Item use (act 2) is looked up in skillSet under the reserved id -2.
				skillId = -2;
			}
			
			short getIndex = getSkillSetIndex(skillSet, skillId);

			// 如果存在该skill, 则调用skillSet中的值, 开始初始Battle动作的位置
			if (getIndex >= 0) {
				step_action = new short[1][][];
				step_actionAtked = new short[1][][];
				step_actionStop = new byte[1];
				sign_actionStop = new byte[1];

				// 读取每个动作字段都需要进行分段的动作
				for (byte i = 0; i < step_action.length; i++) {
					step_action[i] = Tools.getShortLineArrEx2(actFile,
							"step" + skillSet[getIndex][i + 1] + ":", "end",
							"=");
					
					step_actionAtked[i] = Tools
							.getShortLineArrEx2(actFile, "atked"
									+ skillSet[getIndex][i + 1] + ":",
									"end", "=");

					step_actionStop[i] = Tools.getByteProperty(actFile,
							"stop" + skillSet[getIndex][i + 1]);
				}
			}
			
			// 为技能类行动加载相关的skill特效
			if (role.playerNextAct == 1 
					|| (role.playerNextAct == 0 && role.id == 2)
					|| role.playerNextAct == 6
					|| role.playerNextAct == 7) {
				
				String skillFile = null;
				
				// Role 2's normal attack also plays an effect taken from its own file.
				if(role.playerNextAct == 0 && role.id == 2) {
					skillFile = Tools.readUTFFile("/brole/ro_lyj1.txt");
				} else if(role.playerNextAct == 1 || role.playerNextAct == 6 || role.playerNextAct == 7) {
					// 通过number获得skill对应的文件名
					short skillNumberIndex = Skill.getSkNumberIndex(skillId);
					if (skillNumberIndex >= 0 && !Skill.skFileArr[skillNumberIndex].equals("0")) {
						skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
					}						
				}
				
				if(skillFile != null) {
					// The effect animation is only loaded when none is held. It was cleared at the
					// top of this method, so in practice it is always loaded here.
					if (skillEffect == null) {
						// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
						String avPath = Tools.getStrProperty(skillFile, "av");
						skillEffect = new Animate[1];
						skillEffect[0] = new Animate();
						// 设置动画路径
						skillEffect[0].readFile(avPath, "pics", 0);
					}
					step_skillEffect = new short[1][][];
					step_skillEffectAtked = new short[1][][];
					step_skillEffectStop = new byte[1];
					sign_skillEffectStop = new byte[1];
					
					int totalFrameSum = 0;
					
					for (byte i = 0; i < step_skillEffect.length; i++) {
						step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

						step_skillEffectAtked[i] = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");

						step_skillEffectStop[i] = Tools.getByteProperty(skillFile, "stop");
						
						totalFrameSum += step_skillEffect[i].length;
					}
					
					boolean isATK_skill = false;
					// 非攻击型skill, 将基本动作重复到skill动作的长度(避免单帧不动)
					byte[] typeArr = Skill.getSkillType(skillId);
					if(typeArr != null && typeArr.length >= 2) {
						byte sType1 = typeArr[1];
						
						// 攻击类型的技能不延长基础对象的动作
						if(sType1 == 0) {
							isATK_skill = true;
						}
					}
					
					
					if(!isATK_skill) {
						// 重复步进操作
						if (step_action != null 
								&& step_action[0] != null 
								&& step_action[0].length < totalFrameSum) {
							
							// Stored as a byte, so a base action longer than 127 steps would wrap
							// to a negative length here.
							len_srcStepAction1 = (byte)step_action[0].length;
							
							// Ceiling of totalFrameSum / base length, so the repeated base action
							// covers every effect frame; e.g. 7 effect frames over a 3-step action
							// gives 2 + 1 = 3 loops, 9 steps.
							int times_loop = totalFrameSum / step_action[0].length + (totalFrameSum % step_action[0].length != 0?1:0);
							
							short[][] tempStep = new short[step_action[0].length * times_loop][];
							for (short i = 0; i < tempStep.length; i++) {
								// Rows are shared by reference, not copied, so the tail of the
								// last loop may run past totalFrameSum; len_srcStepAction1 keeps
								// the original length.
								tempStep[i] = step_action[0][i % step_action[0].length];
							}
							step_action[0] = tempStep;
						}
					}
				}
			}

			// 将所有技能附加在一般攻击后,同时播放
		} else if (role.playerNextAct == 4) {
			
			byte tgccATK_SkillAmount = 
				role.choosedTgccOfBattle.getATK_SkillAmount(role);
			
			if(tgccATK_SkillAmount > 0) {
				
				short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
				
				// 获取技能编号
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				
				if (sks != null) {
					// 读取攻击技能对应的skill需要手动连接到普通攻击之后
					for (byte i = 0; i < sks.length; i++) {
						// 读取每个动作字段都需要进行分段的动作
						short getIndex = getSkillSetIndex(skillSet, sks[i].number);
						if (getIndex >= 0) {
							
							// Skills whose step id equals SKILL_ing add no action segment of their
							// own; only their effect is appended below. Segments are added in sks
							// order, so indexes line up with actionSkillNumbers.
							if(skillSet[getIndex][1] != MySprite.SKILL_ing) {
								
								step_action = MyTools.addToShortArr3(
										step_action, 
										Tools.getShortLineArrEx2(actFile, 
									"step" + skillSet[getIndex][1] + ":", "end", "="));
								
								step_actionAtked = MyTools.addToShortArr3(
										step_actionAtked, 
										Tools.getShortLineArrEx2(actFile, 
									"atked" + skillSet[getIndex][1] + ":", "end", "="));
								
								step_actionStop = Tools.addToByteArr(
										step_actionStop, 
										Tools.getByteProperty(actFile, 
									"stop" + skillSet[getIndex][1]));
								
								sign_actionStop = Tools.addToByteArr(sign_actionStop, (byte)0);
								
								actionSkillNumbers = Tools.addToByteArr(actionSkillNumbers, sks[i].number);
							}
							
							// 继续解析特技中的技能
							short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
							if (skillNumberIndex >= 0) {
								
								String skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
								
								if(skillFile != null) {
									// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
									String avPath = Tools.getStrProperty(skillFile, "av");
									
									Animate skEffect = new Animate();
									// 设置动画路径
									skEffect.readFile(avPath, "pics", 0);	
									
									skillEffect = MyTools.addToAniArr(skillEffect, skEffect);
									
									step_skillEffect = MyTools.addToShortArr3(
											step_skillEffect, 
											Tools.getShortLineArrEx2(skillFile, "step:", "end", "="));

									step_skillEffectAtked = MyTools.addToShortArr3(
											step_skillEffectAtked, 
											Tools.getShortLineArrEx2(skillFile, "atked:", "end", "="));

									step_skillEffectStop = MyTools.addToByteArr(
											step_skillEffectStop, 
											Tools.getByteProperty(skillFile, "stop"));

									sign_skillEffectStop = Tools.addToByteArr(sign_skillEffectStop, (byte)0);
									
									skEffSkillNumbers = MyTools.addToByteArr(skEffSkillNumbers, sks[i].number);
								}
							}
						}
					}
				}
			} else {
				// With no attack skills, a single SKILL_ing action runs while every skill effect
				// plays in turn; -1 in actionSkillNumbers marks that this track belongs to no
				// skill.
				step_action = new short[1][][];
				step_actionAtked = new short[1][][];
				
				actionSkillNumbers = new byte[1];
				step_actionStop = new byte[1];
				sign_actionStop = new byte[1];
				
				step_action[0] = Tools.getShortLineArrEx2(actFile, "step" + MySprite.SKILL_ing + ":", "end", "=");
				step_actionAtked[0] = Tools.getShortLineArrEx2(actFile, "atked" + MySprite.SKILL_ing + ":", "end", "=");
				
				actionSkillNumbers[0] = -1;

				// 一次性全部加载, 在每一次进行偏移播放
				// 获取技能编号
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				
				if (sks != null) {
					skillEffect = new Animate[sks.length];
					step_skillEffect = new short[sks.length][][];
					step_skillEffectAtked = new short[sks.length][][];
					skEffSkillNumbers = new byte[sks.length];
					step_skillEffectStop = new byte[sks.length];
					sign_skillEffectStop = new byte[sks.length];
					
					int totalFrameSum = 0;
					for (byte i = 0; i < sks.length; i++) {
						// 通过number获得skill对应的文件名
						short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
						// If a skill has no file, its slot in these arrays stays null or 0 and
						// adds no frames to totalFrameSum.
						if (skillNumberIndex >= 0) {

							String skillFile = 
								Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
							
							if(skillFile != null) {
								// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
								String avPath = Tools.getStrProperty(skillFile, "av");
								
								skillEffect[i] = new Animate();
								
								// 设置动画路径
								skillEffect[i].readFile(avPath, "pics", 0);

								step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

								step_skillEffectAtked[i] = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");
								
								skEffSkillNumbers[i] = sks[i].number;

								step_skillEffectStop[i] = Tools.getByteProperty(skillFile, "stop");
								
								totalFrameSum += step_skillEffect[i].length;
							}
						}
					}
					
					// 重复步进操作
					if (step_action != null 
							&& step_action[0] != null 
							&& step_action[0].length < totalFrameSum) {
						
						// Same ceiling-repeat as the single-skill path: the base action is
						// stretched to the summed frame count of all effects so the actor keeps
						// moving while they play one after another.
						len_srcStepAction1 = (byte)step_action[0].length;
						
						int times_loop = totalFrameSum / step_action[0].length + (totalFrameSum % step_action[0].length != 0?1:0);
						
						short[][] tempStep = new short[step_action[0].length * times_loop][];
						for (short i = 0; i < tempStep.length; i++) {
							tempStep[i] = step_action[0][i % step_action[0].length];
						}
						step_action[0] = tempStep;
					}
				}
			}
		}

		// 找到选中的敌人并继续行动
		if (role.playerNextAct == 0) {
			// Targets 10 and up index enemySprite at targetIndex - 10; this skips dead enemies (HP
			// in enBaseData[0] at or below 0) and wraps back to 10. The loop only ends if at least
			// one enemy is alive.
			while (enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
				role.targetIndex[0]++;
				if (role.targetIndex[0] - 10 > enemyCount - 1) {
					role.targetIndex[0] = 10;
				}
			}
		} else if(role.playerNextAct == 1) {
			// 消耗mp与fp
			int consumeMP = Skill.getMpOfUse(role, role.choosedSkillOfBattle.number, 
					role.choosedSkillOfBattle.level, (byte) 1);
			
			int reduceMP_consume = 0;
			// Uses curRole, not role, for the cost cut, so the two must be the same sprite when
			// this runs. Role 2 pays one fifth less; e.g. a cost of 50 with a 10% pearl bonus
			// gives 50 - 10 - 5 = 35.
			if(curRole.id == 2) {
				// id为2的角色魔法消耗降低
				reduceMP_consume += (consumeMP / 5);
			}
			reduceMP_consume += (consumeMP * Pearl.pearlAddValue(curRole, 5) / 100);
			consumeMP -= reduceMP_consume;
			
			role.statusData[5] -= consumeMP;
			
			// 找到攻击目标并继续行动
			if (role.choosedSkillOfBattle.sRange == 1) {
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0] == 1) {
					// 找到选中的敌人并继续行动
					while (enemySprite[role.choosedSkillOfBattle.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0] - 10 > enemyCount - 1) {
							role.choosedSkillOfBattle.targetIndex[0] = 10;
						}
					}
				} else {
					// Ally targets index roles directly; statusData[3] at or below 0 counts as
					// down. Never ends if every role is down.
					while (roles[role.choosedSkillOfBattle.targetIndex[0]].statusData[3] <= 0) {
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0] > roles.length - 1) {
							role.choosedSkillOfBattle.targetIndex[0] = 0;
						}
					}
				}
			} else {
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0] == 1) {
					role.choosedSkillOfBattle.targetIndex = getLivedEnemysIndex();
				} else {
					role.choosedSkillOfBattle.targetIndex = getLivedRolesIndex();
				}
			}
			// The role shares the skill's target array, not a copy.
			role.targetIndex = role.choosedSkillOfBattle.targetIndex;
			
			// 增加fp值
			int addValue_fp = 6;
			// 珠子的修正
			addValue_fp += (addValue_fp * Pearl.pearlAddValue(role, 8) / 100);
			addFp(role, addValue_fp);
		} else if(role.playerNextAct == 7) {
			
			while (enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
				role.targetIndex[0]++;
				if (role.targetIndex[0] - 10 > enemyCount - 1) {
					role.targetIndex[0] = 10;
				}
			}
		} else if(role.playerNextAct == 2) {
			
			// 单体且以队友为目标时, 找寻存活的队友
			if (Item.getRange(role.choosedGoodsOfBattle.number) == 1
					&& Item.getTarget(role.choosedGoodsOfBattle.number) == 1) {
				for (byte i = 0; i < Item.getUseType(role.choosedGoodsOfBattle.number).length; i++) {
					if (Item.getUseType(role.choosedGoodsOfBattle.number)[i][0] != 3) {
						while (roles[role.targetIndex[0]].statusData[3] <= 0) {
							role.targetIndex[0]++;
							if (role.targetIndex[0] > roles.length - 1) {
								role.targetIndex[0] = 0;
							}
						}
					}
				}
			}
			
			// 修正使用次数
			Item.removeItem(role.choosedGoodsOfBattle, 1);

			// 扣除值也减除临时血瓶中的值
			if (role.choosedGoodsOfBattle != null) {
				
				role.choosedGoodsOfBattle.amount_battleUse--;
				
				// Clamped at 0 so the in-battle count never goes negative.
				if(role.choosedGoodsOfBattle.amount_battleUse < 0) {
					role.choosedGoodsOfBattle.amount_battleUse = 0;
				}
			}
			
		} else if(role.playerNextAct == 4) {
			// 消耗mp与fp
			int consumeMP = role.choosedTgccOfBattle.getMpOfUse(role);
			
			int reduceMP_consume = 0;
			if(curRole.id == 2) {
				// id为2的角色魔法消耗降低
				reduceMP_consume += (consumeMP / 5);
			}
			reduceMP_consume += (consumeMP * Pearl.pearlAddValue(curRole, 5) / 100);
			consumeMP -= reduceMP_consume;
			
			role.statusData[5] -= consumeMP;
			
			// 找到攻击目标并继续行动
			{
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				if (sks != null) {
					for (byte i = 0; i < sks.length; i++) {
						
						if (sks[i].sRange == 1) {
							// 找到选中的敌人并继续行动
							while (enemySprite[sks[i].targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
								sks[i].targetIndex[0]++;
								if (sks[i].targetIndex[0] - 10 > enemyCount - 1) {
									sks[i].targetIndex[0] = 10;
								}
							}
						} else {
							sks[i].targetIndex = getLivedEnemysIndex();
						}
						// After the loop the role aims at the last skill's targets.
						role.targetIndex = sks[i].targetIndex;
					}
					
					// 增加fp值
					int addValue_fp = sks.length * 5;
					addValue_fp += (addValue_fp * Pearl.pearlAddValue(role, 8) / 100);
					addFp(role, addValue_fp);
				}
			}
		}
	}

	/**
	 * 针对于敌人建立的资源
	 * @param enemy 此时行动的敌人
	 */
	public void loadEnemyResource(MySprite enemy) {
		// 如果需要立即清除构件
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		this.counter_skillEffectStep_enemy = -1;
		this.counter_actionStep = -1;
		this.skillEffect_enemy = null;
		this.step_skillEffect_enemy = null;
		this.step_skillEffectAtked_enemy = null;
		this.sign_skillEffectStop_enemy = 0;
		this.step_skillEffectStop_enemy = 0;
		
		// 额外特效
		this.isPlayExtraAv = false;
		this.av_extra = null;
		
		// skEffect
		if (enemy.playerNextAct == 1) {
			String skillFile = null;
			short skillNumberIndex = Skill.getSkNumberIndex(enemy.skillNumBattleChoosed);
			if (skillNumberIndex >= 0 && !Skill.skFileArr[skillNumberIndex].equals("0")) {
				skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
			}
			
			if(skillFile != null) {
				if (skillEffect_enemy == null) {
					// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
					String avPath = Tools.getStrProperty(skillFile, "av");
					// 设置动画路径
					skillEffect_enemy = new Animate();
					skillEffect_enemy.readFile(avPath, "pics", 0);
				}
				step_skillEffect_enemy = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

				step_skillEffectAtked_enemy = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");
				
				step_skillEffectStop_enemy = Tools.getByteProperty(skillFile, "stop");
			}
		}

		// 找到选中的角色并继续行动
		if (enemy.playerNextAct == 0) {
			while (roles[enemy.targetIndex[0]].statusData[3] <= 0) {
				enemy.targetIndex[0]++;
				if (enemy.targetIndex[0] > roles.length - 1) {
					enemy.targetIndex[0] = 0;
				}
			}
			
			addFp(roles[enemy.targetIndex[0]], 5);
		} else if (enemy.playerNextAct == 1) {
			short skIndex = Skill.getSkNumberIndex(enemy.skillNumBattleChoosed);
			if (skIndex >= 0) {
				// Skill level is one tenth of enBaseData[9], capped at 6; e.g. 45 gives 4, and 80
				// gives 6.
				byte skLv = (byte) (enemy.enemy.enBaseData[9] / 10); 
				if(skLv > 6) {
					skLv = 6;
				}
				
				// 消耗MP计算
				int consumeMP = Skill.getMpOfUse(enemy, enemy.skillNumBattleChoosed, skLv, (byte) 2);
				// MP is changed through changeValue with enBaseData[3] passed alongside.
				enemy.enemy.enBaseData[2] = changeValue(enemy.enemy.enBaseData[2], 
						enemy.enemy.enBaseData[3], -consumeMP);
				
				// 找到攻击目标并继续行动
				if (Skill.skRangeArr[skIndex] == 1) {
					if (Skill.getSkillType(enemy.skillNumBattleChoosed)[0] == 1) {
						// 找到选中的角色并继续行动
						while (roles[enemy.targetIndex[0]].statusData[3] <= 0) {
							enemy.targetIndex[0]++;
							if (enemy.targetIndex[0] > roles.length - 1) {
								enemy.targetIndex[0] = 0;
							}
						}
					}
					// FP goes to the first target only, while for a group skill it is scaled by
					// the number of targets hit.
					addFp(roles[enemy.targetIndex[0]], 6);
				} else {
					enemy.targetIndex = getLivedRolesIndex();
					addFp(roles[enemy.targetIndex[0]], (enemy.targetIndex.length * 6));
				}
			}
		}
	}

	// 绘制伤害数值, 全部移动完成后返回true
	private boolean drawBldEfct(Graphics g) {
		boolean normalCityShock = false;
		
		for (short i = 0; bloodNumberArr != null && i < bloodNumberArr.length; i++) {
			if (bloodNumberArr[i] != null) {
				bloodNumberArr[i].paint(g);
				bloodNumberArr[i].move();
			}
		}
		
		if(bloodNumberArr != null) {
			// Goes from the end so that removing an entry does not shift the ones still to be
			// checked.
			for (int i = bloodNumberArr.length - 1; i >= 0; i--) {
				if(bloodNumberArr[i] != null && !bloodNumberArr[i].visible) {
					bloodNumberArr = BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr, i);
				}
			}
		}
		
		// 所有数值移动完成
		if(bloodNumberArr == null) {
			if(spectialEffectCityShock) {
				spectialEffectCityShock = false;
				cityShock = false;
			}
			
			normalCityShock = true;
		}
		
		return normalCityShock;
	}
}
