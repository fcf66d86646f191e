import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {

  
	static Image arrow1, arrow2;
    private static Image img_tipsBg1 = null;
    private static Image img_tipsBg2 = null;
    static Image hpMpBarImg;
    static Image img_hpMpExp;
    private static Image img_equipNoteBg;// 饰品备注



    static Image arrow;
    static Image barBgImg;


    //<------------预加载----------------
    static Image arrow06;
    static Image arrow03;//移动提示箭头

    static Animate[] levelup01;


    /** 当前栏位 */
    byte equipIndex;
 
	private byte len_srcStepAction1;
	private byte phase_skillEffect;
	private Animate skillEffect[] ;
	private byte phase_action;
	private short[][][] step_skillEffect = null;
	private short[][][] step_action = null;
	static byte opState;

	/** 主技能在技能基本数据列表中的索引值 */
	static byte index_curSkill;
	/** 天罡战气在库存数组中的序号 */
	static byte index_tgcc;
	/** 天罡战气技动画帧转换的时间序列 */
	private short counter_actionStep;
	private short counter_skillEffectStep;
	/** 图片资源回收 */
    public static void clearStaticImg() {

        // Every shared UI image, including those held by MyTools, Task, Menu and Chat, is cleared
        // so the memory can be reclaimed; drawSpecialBg reloads its tips images on next use.
        img_hpMpExp = null;
        barBgImg = null;
        hpMpBarImg = null;
        arrow06 = null;
        MyTools.img_scrollBar2 = null;
        MyTools.img_scrollBar1 = null;

        Task.arrow05 = null;
        Menu.rArrow = null;
        arrow03 = null;
        levelup01 = null;
        Chat.arrow = null;

        img_equipNoteBg = null;
        img_tipsBg2 = null;
        img_tipsBg1 = null;

        arrow2 = null;
        arrow1 = null;
        arrow = null;


        img_equipNoteBg = null;
        img_tipsBg2 = null;
        img_tipsBg1 = null;
        MyTools.img_buy2 = null;
        MyTools.img_buy1 = null;
        MyTools.img_buy = null;
        MyTools.img_cancel = null;
        MyTools.img_arrowOne = null;

    }



	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h, int type_bgImg, Image imgBg) {
		
		// Type 1 widens the box by 5 on each side and grows it 5 downward; y is left unchanged, so
		// only the bottom edge moves.
		if(type_bgImg == 1){
			x -= 5;
			h -= 5;
			w += 10;
			h += 10;
		}
		
		// 调试边框
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, w, h);
		}

		// Types 2, 3 and 4 ignore the imgBg argument and use the shared tips images, loaded once
		// from the pool on first use.
		if (type_bgImg == 2 || type_bgImg == 3 || type_bgImg == 4) {
			if (img_tipsBg1 == null) {
				img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png",0);
				img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png",0);
			}
		}

		Image img_bg = imgBg;
		if (type_bgImg == 2 || type_bgImg == 3 || type_bgImg == 4) {
			img_bg = img_tipsBg1;
		}

		if (img_bg != null) {
			// The source image is treated as a 3x3 grid of equal cells; Tools.drawClipImg's index
			// picks the cell row by row, 0 top-left through 8 bottom-right, with 4 the centre
			// fill. For a 30x30 image each cell is 10x10.
			int w_clip = img_bg.getWidth() / 3;
			int h_clip = img_bg.getHeight() / 3;

			// 1画背景色
			g.setClip(x + w_clip, y + h_clip, w - w_clip * 2, h - h_clip * 2);
			// The loop runs while i <= the inner width, so the last tile can overhang; the clip
			// set above trims it to the inner area.
			for (int i = 0; i <= w - w_clip * 2; i += w_clip) {
				for (int j = 0; j <= h - h_clip * 2; j += h_clip) {
					Tools.drawClipImg(g, img_bg, w_clip, h_clip, 4, x + w_clip + i, y + h_clip + j, Graphics.TOP|Graphics.LEFT);
				}
			}
			// The clip is reset to the full canvas after each pass so the next stage is not
			// confined to the previous region.
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 2画顶底
			g.setClip(x + w_clip, y, w - w_clip * 2, h);
			for (int i = 0; i <= w - w_clip * 2; i += w_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 1, x + w_clip + i, y, Graphics.TOP|Graphics.LEFT);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 7, x + w_clip + i, y + h, Graphics.BOTTOM|Graphics.LEFT);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 3画两侧
			if (type_bgImg != 4) {
				g.setClip(x, y + h_clip, w, h - h_clip * 2);
			}
			for (int j = 0; j <= h - h_clip * 2; j += h_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 3, x, y + h_clip + j, Graphics.TOP|Graphics.LEFT);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 5, x + w, y + h_clip + j, Graphics.TOP|Graphics.RIGHT);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 4画四角
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 0, x, y, Graphics.TOP|Graphics.LEFT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 2, x + w, y, Graphics.TOP|Graphics.RIGHT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 6, x, y + h, Graphics.BOTTOM|Graphics.LEFT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 8, x + w, y + h, Graphics.BOTTOM|Graphics.RIGHT);
			// 5特殊
			if (type_bgImg == 3) {
				Tools.drawClipImg(g, img_tipsBg2, img_tipsBg2.getWidth() / 2, img_tipsBg2.getHeight(), 0, x - 12, y + h + 5, Graphics.BOTTOM|Graphics.LEFT);
				Tools.drawClipImg(g, img_tipsBg2, img_tipsBg2.getWidth() / 2, img_tipsBg2.getHeight(), 1, x + w + 12, y + h + 5, Graphics.BOTTOM|Graphics.RIGHT);
			}
		}
	}



	/**
	 * <b>Description:</b><br>
	 * 希尔排序. 对装备列表进行排序
	 * 
	 * @param sortType 排序属性: 0血 1蓝 2攻 3防 4速度 5闪避 6暴击
	 * @param orderType 0为降序, 其它为升序
	 */
	public void equipSort(int sortType, int orderType) {
		// Nothing is sorted when the bag, the current slot's list or its length is missing or
		// empty.
		if (GameData.realEquipInBag == null 
				|| GameData.realEquipInBag[equipIndex] == null 
				|| GameData.realEquipInBag[equipIndex].length <= 0) {
			return;
		}
		int n = GameData.realEquipInBag[equipIndex].length;
		// Gaps halve from n/2 down to 1, so the final pass is a plain insertion sort. For n = 10
		// the gaps are 5, 2, 1.
		for (int gap = n / 2; gap != 0; gap /= 2) {
			for (int i = gap; i < n; i++) {
				// An empty slot keeps the value 0, so it sorts as if every stat were zero.
				int value1 = 0;
				int value2 = 0;
				Equip temp = null;
				if (GameData.realEquipInBag[equipIndex][i] != null) {
					temp = GameData.realEquipInBag[equipIndex][i];
					if (sortType == 0) {
						value1 = temp.getEqAddHp(null);
					} else if (sortType == 1) {
						value1 = temp.getEqAddMp(null);
					} else if (sortType == 2) {
						value1 = temp.getEqAddAtk(null);
					} else if (sortType == 3) {
						value1 = temp.getEqAddDef(null);
					} else if (sortType == 4) {
						value1 = temp.getEqAddSpeed(null);
					} else if (sortType == 5) {
						value1 = temp.getEqAddDodge(null);
					} else if (sortType == 6) {
						value1 = temp.getEqAddCrit(null);
					}
				}
				// Entries are shifted up by gap until one is found that does not sort after temp;
				// temp is then written into the freed slot.
				int pointer = i - gap;
				if (GameData.realEquipInBag[equipIndex][pointer] != null) {
					if (sortType == 0) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
					} else if (sortType == 1) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
					} else if (sortType == 2) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
					} else if (sortType == 3) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
					} else if (sortType == 4) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
					} else if (sortType == 5) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
					} else if (sortType == 6) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
					}
				}
				// With orderType 0 larger values move to the front, so the order is descending;
				// any other value gives ascending.
				if (orderType == 0) {
					while (value1 < value2 && pointer >= 0 && pointer < n) {
						GameData.realEquipInBag[equipIndex][pointer + gap] = GameData.realEquipInBag[equipIndex][pointer];
						pointer -= gap;
						// This stops the walk past the start of the array before the array is read
						// at pointer.
						if (pointer < 0 || pointer >= n) {
							break;
						}
						// 空位保留上一个比较值
						if (GameData.realEquipInBag[equipIndex][pointer] != null) {
							if (sortType == 0) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
							} else if (sortType == 1) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
							} else if (sortType == 2) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
							} else if (sortType == 3) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
							} else if (sortType == 4) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
							} else if (sortType == 5) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
							} else if (sortType == 6) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
							}
						}
					}
				} else {
					while (value1 > value2 && pointer >= 0 && pointer < n) {
						GameData.realEquipInBag[equipIndex][pointer + gap] = GameData.realEquipInBag[equipIndex][pointer];
						pointer -= gap;
						if (pointer < 0 || pointer >= n) {
							break;
						}
						if (GameData.realEquipInBag[equipIndex][pointer] != null) {
							if (sortType == 0) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
							} else if (sortType == 1) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
							} else if (sortType == 2) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
							} else if (sortType == 3) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
							} else if (sortType == 4) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
							} else if (sortType == 5) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
							} else if (sortType == 6) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
							}
						}
					}
				}
				// pointer + gap is the slot left free by the last shift, or i itself when nothing
				// moved.
				GameData.realEquipInBag[equipIndex][pointer + gap] = temp;
			}
		}
	}

	
	/** 载入技能特效 */
	public void loadSkillAv(MySprite firstLast) {
		// Skills whose first type entry is 3 get no effect loaded and leave all animation state
		// unchanged.
		if (Skill.getSkillType(firstLast.skill[index_curSkill].number)[0] == 3) {
			return;
		}
		if (firstLast.battleani == null) {
			firstLast.battleani = new Animate();
			String avPath = firstLast.battleAniPath;
			firstLast.battleani.readFile(avPath,"pics",0);
			firstLast.battleani.setAct(0);
			firstLast.yoff=0;
			firstLast.xoff=0;
		}
		firstLast.visible = true;
		//初始化施法动画	
		turnTimerOn = true;
		time_stop=0;
		// 载入动作和特效动画时间轴
		len_srcStepAction1 = 0;
		phase_skillEffect = 0;
		phase_action = 0;
		counter_skillEffectStep = -1;
		counter_actionStep = -1;

		// Timelines from the previous cast are dropped here, because the branches below append to
		// them or replace them.
		step_action = null;
		skillEffect = null;
		step_skillEffect = null;
		String actFile = Tools.readUTFFile("/data/role" + (int) firstLast.id + "act.txt");
		// opState 3 loads one main skill; opState 11 loads the skills of the current tgcc. Any
		// other state leaves the timelines null.
		if (opState == 3) {
			short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
			short skillId = firstLast.skill[index_curSkill].number;
			short getIndex = Battle.getSkillSetIndex(skillSet, skillId);
			byte i;
			if (getIndex >= 0) {
				// Only the first action id after the skill id in the matching skillSet row is
				// used.
				step_action = new short [1][][];
				for (i = 0; i < step_action.length; i++) {
					step_action[i] = Tools.getShortLineArrEx2(actFile, "step" + skillSet[getIndex][i + 1] + ":", "end", "=");
				}
			}   
			String skillFile = null;
			short skillNumberIndex = Skill.getSkNumberIndex(skillId);
			if (skillNumberIndex >= 0) {
				skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
			}
			if (skillFile != null) {
				if (skillEffect == null) {
					String avPath = Tools.getStrProperty(skillFile, "av");
					skillEffect = new Animate[1];
					skillEffect[0] = new Animate();
					skillEffect[0].readFile(avPath, "pics", 0);
				}
				step_skillEffect = new short [1][][];
				int totalFrameSum = 0;
				for (i = 0; i < step_skillEffect.length; i++) {
					step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");
					totalFrameSum += step_skillEffect[i].length;
				}
				boolean isATK_skill = false;
				byte[] typeArr = Skill.getSkillType(skillId);
				// A skill counts as an attack when its second type entry is 0; attack skills keep
				// their action timeline at its own length.
				if (typeArr != null && typeArr.length >= 2 && typeArr[1] == 0) {
					isATK_skill = true;
				}
				// 动作帧少于特效帧时循环补齐动作
				if (!isATK_skill && step_action != null && step_action[0] != null && step_action[0].length < totalFrameSum) {
					// The length is stored as a byte, so an action timeline over 127 frames wraps
					// to a wrong value.
					len_srcStepAction1 = (byte)step_action[0].length;
					int times_loop = totalFrameSum/step_action[0].length + ((totalFrameSum % step_action[0].length != 0) ?  1 : 0);
					short [][] tempStep = new short[step_action[0].length * times_loop][];
					for (short  i1 = 0; i1 < tempStep.length; i1++) {
						tempStep[i1] = step_action[0][i1 % step_action[0].length];
					}
					step_action[0] = tempStep;
				}
			}
		} else if (opState == 11) {
			// 天罡战气
			byte tgccATK_SkillAmount = firstLast.tgcc[index_tgcc].getATK_SkillAmount(firstLast);
			if (tgccATK_SkillAmount > 0) {//攻击天罡战气技
				short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
				Skill[] sks = firstLast.tgcc[index_tgcc].getTgccSkills(firstLast);//获取战气正在施放的天罡技能
				if (sks != null) {
					for (byte i = 0; i < sks.length; i++) {
						short getIndex = Battle.getSkillSetIndex(skillSet, sks[i].number);
						if (getIndex >= 0) {
							// Skills whose action id is SKILL_ing add no action timeline, but
							// their effects are still loaded.
							if (skillSet[getIndex][1] != MySprite.SKILL_ing) {
								step_action = MyTools.addToShortArr3(step_action, Tools.getShortLineArrEx2(actFile, "step" + skillSet[getIndex][1] + ":", "end", "="));
							}
							// 载入技能配置
							short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
							String skillFile = null;
							if (skillNumberIndex >= 0) {
								skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
								if (skillFile != null) {
									String avPath = Tools.getStrProperty(skillFile, "av");
									Animate skEffect = new Animate();
									skEffect.readFile(avPath, "pics", 0);
									skillEffect = MyTools.addToAniArr(skillEffect, skEffect);
									step_skillEffect = MyTools.addToShortArr3(step_skillEffect, Tools.getShortLineArrEx2(skillFile, "step:", "end", "="));
								}
							}
						}
					}
				}
			} else {//非攻击天罡战气技
				// 载入动作轴资源
				step_action = new short [1][][];
				// Non-attack tgcc casts share the single SKILL_ing action timeline, which is
				// stretched below to cover the combined effect frames of all skills.
				step_action[0] = Tools.getShortLineArrEx2(actFile, "step" + MySprite.SKILL_ing + ":", "end", "=");
				Skill[] sks = firstLast.tgcc[index_tgcc].getTgccSkills(firstLast);
				if (sks != null) {
					// 载入技能特效资源
					skillEffect = new Animate[sks.length];
					step_skillEffect = new short[sks.length][][];
					String skillFile = null;
					int totalFrameSum = 0;
					for (byte i = 0; i < sks.length; i++) {
						short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
						if (skillNumberIndex >= 0) {
							skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
							if (skillFile != null) {
								String avPath = Tools.getStrProperty(skillFile, "av");
								// A skill with no index or no file leaves a null slot in both the
								// effect array and the timeline array.
								skillEffect[i] = new Animate();
								skillEffect[i].readFile(avPath, "pics", 0);
								step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");
								totalFrameSum += step_skillEffect[i].length;
							}
						}
					}
					if (step_action != null && step_action[0] != null && step_action[0].length < totalFrameSum) {
						len_srcStepAction1 = (byte)step_action[0].length;
						int times_loop = totalFrameSum/step_action[0].length + ((totalFrameSum % step_action[0].length != 0) ?  1 : 0);
						short [][] tempStep = new short[step_action[0].length * times_loop][];
						for (short  i = 0; i < tempStep.length; i++) {
							tempStep[i] = step_action[0][i % step_action[0].length];
						}
						step_action[0] = tempStep;
					}
				}
			}
		}
	}


	long time_stop;

	boolean turnTimerOn;



	/**
	 * On the first call this only loads the animation and draws nothing; drawing starts on the
	 * next call.
	 */
	private void drawJoinRolesAv(Graphics g, MySprite role, int x, int y) {
		role.visible = true;
		if (role.battleani == null) {
			role.battleani = new Animate();
			String avPath = role.battleAniPath;
			// 载入角色动画数据
			role.battleani.readFile(avPath, "pics", 0);
			// 初始化角色动画
			role.battleani.setAct(0);
			// 设置绝对位置
			role.yoff=0;
			role.xoff=0;
		} else {
			// 设置绝对位置
			role.bxPosition = (short) (x);
			role.byPosition = (short) (y);
			if (role.battleani != null) {
				role.battleani.setAct(MySprite.STAND);
				// 绘制人物
				role.paint(g);
				// The animation advances only on even thread steps, so it plays at half the canvas
				// tick rate.
				if (SceneCanvas.self.threadStep % 2 == 0) {
					role.battleani.nextFrame(true);
				}
			}
		}
	}


        
}
