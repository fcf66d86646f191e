import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MySprite extends MyLayer {
	// 角色状态
	final static byte DIR_STAND_DOWN = 4;
	final static byte DIR_STAND_UP = 5;
	final static byte DIR_STAND_LEFT = 6;
	final static byte DIR_STAND_RIGHT = 7;
	/**
	 * Values for spriteType; move() and checkBoxCollision branch on them, and SPTYPE_ENEMYBOSS
	 * sprites skip the ground-edge, map and sprite-layer tests, so only range confines them.
	 */
	final static byte SPTYPE_In_Team = 1;
	final static byte SPTYPE_NPC = 2;
	final static byte SPTYPE_ENEMYBOSS = 3;
	final static byte STATE_BATTLE_COMMAND_COUNT = 0;

	/**
	 * Indices into statusData: LV is 0 and each following entry is one higher, so GOODNESS is 18;
	 * the crit entries then jump to 31, 32 and 33, and statusLen 34 is the highest index plus one.
	 */
	final static byte STATUS_LV = 0;
	final static byte STATUS_EXP = STATUS_LV + 1;
	final static byte STATUS_NEXTEXP = STATUS_EXP + 1;
	final static byte STATUS_HP = STATUS_NEXTEXP + 1;
	final static byte STATUS_HPMAX = STATUS_HP + 1;
	final static byte STATUS_MP = STATUS_HPMAX + 1;
	final static byte STATUS_MPMAX = STATUS_MP + 1;
	final static byte STATUS_ATTACK = STATUS_MPMAX + 1;
	final static byte STATUS_DEFENCE = STATUS_ATTACK + 1;
	final static byte STATUS_SPEED = STATUS_DEFENCE + 1;
	final static byte STATUS_DODGE = STATUS_SPEED + 1;
	final static byte STATUS_ADDATTACK = STATUS_DODGE + 1;
	final static byte STATUS_ADDDEFENCE = STATUS_ADDATTACK + 1;
	final static byte STATUS_ADDHPMAX = STATUS_ADDDEFENCE + 1;
	final static byte STATUS_ADDMPMAX = STATUS_ADDHPMAX + 1;
	final static byte STATUS_ADDSPEED = STATUS_ADDMPMAX + 1;
	final static byte STATUS_ADDDODGE = STATUS_ADDSPEED + 1;
	final static byte STATUS_FRIENDSHIP = STATUS_ADDDODGE + 1;
	final static byte STATUS_GOODNESS = STATUS_FRIENDSHIP + 1;
	final static byte STATUS_Crit = 31;
	final static byte STATUS_ADD_Crit = STATUS_Crit + 1;
	final static byte STATUS_Act_Speed = STATUS_ADD_Crit + 1;
	// 升级奖励
	final static byte lvUpAddHp = 0;
	final static byte lvUpAddMp = lvUpAddHp + 1;
	final static byte lvUpAddAtk = lvUpAddMp + 1;
	final static byte lvUpAddDef = lvUpAddAtk + 1;
	final static byte lvUpAddSpeed = lvUpAddDef + 1;
	final static byte lvUpAddDodge = lvUpAddSpeed + 1;
	final static byte lvUpAddCrit = lvUpAddDodge + 1;
	static final byte world_SPEED = 3;
	static final byte world_FLY_SPEED = 6;
	static final byte general_SPEED = 5;
	static final byte general_FLY_SPEED = 6;
	// ///////////////////////////////////////////////////////
	byte prevDirect = -1;
	/**
	 * Pixels per step; walkTo, walkToFront and walkBack overwrite it with the caller's speed and
	 * nothing in this class sets general_SPEED back, so the last commanded speed stays in effect
	 * for later movement.
	 */
	byte speed = general_SPEED;// 地图移动速度
	static byte statusLen = 34;
	static byte lvUpAddDataLen = 14;
	/**
	 * Fourteen labels, the same count as lvUpAddDataLen; the first seven follow the order of the
	 * category codes 0 to 6 used by the stat getters.
	 */
	static final String[] PR_NAME = { "生命", "法力", "攻击", "防御", "速度", "回避",
			"暴击", "金", "水", "木", "火", "土", "修为", "技能点" };
	// enemy====================================================
	static boolean isEnemeyDie;
	static boolean isSeckill;
	// //////////////////////battle//////////////////////
	static byte STAND = 0;
	static byte ATK_ing = 1;
	static byte ATK_ed = 6;
	static byte SKILL_ing = 2;
	static byte HURT = 3;
	static byte DEATH = 4;
	static byte USE_ITEM = 5;
	// 敌人的行动状态
	static byte ACT_WALK = 0;
	static byte ACT_RUN = 1;
	static byte ACT_Battle = 2;
	static byte ACT_DIE = 3;
	static byte ACT_appear = 4;
	byte actState;
	/**
	 * Target of the current commanded walk, set by walkTo or walkBack; walkToDir becomes the final
	 * facing only when it is 0 to 3.
	 */
	private byte walkToDir;
	private short walkToX, walkToY;
	String battleAniPath;
	Animate battleani; // 战斗动画
	/**
	 * Battle-scene position of battleani; paint adds xoff/yoff to it, while getBlock uses it
	 * without offsets.
	 */
	short bxPosition;
	short byPosition;
	boolean battleRole;
	boolean canCrossBlock;
	boolean canCrossEvent;
	String face; // 人物头像
	Image faceImg;
	Image artifactWeaponImg;
	private Image alphaRoleImg; // 水中倒影用的半透明图
	Animate secKill;
	boolean isWaitMove;
	byte index_choosedBattleMenu = 0;
	boolean isDrawUseGoods;
	byte[] autoPlayData = {1,0}; // 初始值为1
	boolean autoChangeDir = true;
	/**
	 * Sets the axis order in commandWalk: true walks X before Y, false walks Y before X, and the
	 * two orders report different nextScript codes (11 and 12).
	 */
	boolean firstX = true;
	// ////////////////////成员//////////////////////////
	boolean isInBattleTeam; // 是否是阵里的弟子
	boolean inActPlaying;

	byte state_battleCount;
	short[] enemyNums; // 敌人数量
	short[] enemyRnd; // 敌人的随机因子
	boolean canFly; // 是否可以飞
	boolean canMove; // 角色是否移动
	// 关于占位图片数据
	private short[] maxSize;
	// 关于绝对坐标
	short xoff;
	/**
	 * xoff and yoff are added only in paint (drawing and the reflection overlap test); blocks,
	 * collision and movement all use the raw xPosition/yPosition.
	 */
	short yoff;
	/**
	 * Snapshot of the leader's position that enemyAI chases while in ACT_RUN; it is null outside a
	 * chase.
	 */
	private short[] objPos;
	/**
	 * Rectangle {x, y, width, height}. checkBoxCollision treats leaving it as a collision. enemyAI
	 * starts a chase when the leader's block touches it and clamps the chase inside it. paintBlock
	 * outlines it in blue.
	 */
	short[] range;
	short[] srcPos;
	int[] lvUpAddData;
	boolean needShowAddAbilitysOfHpMp;
	Animate[] av_atked; // 受攻画面
	Animate av_useItem; // 使用物品画面
	Animate taskSignAni;
	short fp;
	byte spriteType;
	/**
	 * Encounter countdown used by move() for the leader. At -1 it is disarmed, and the next
	 * eligible step seeds it to 100 plus a random 0 to 49. For example, a roll of 20 gives 120
	 * steps, or 40 steps on the listed models that subtract 3. At 0 or below it goes back to -1
	 * and the encounter areas are checked.
	 */
	private int enemyCounter = -1;
	/**
	 * Milliseconds for autoMove: 3000 ms of walking, then 500 ms standing before a new direction;
	 * enemyAI's wander uses only walkTime, turning every 3000 ms without a pause.
	 */
	private long walkTime = 3000; // 行走时间
	private long stopTime = 500; // 停止时间
	/**
	 * Both are 0 while no phase is being timed; autoMove and enemyAI stamp them on first use and
	 * reset them at each phase change.
	 */
	private long startTime;
	private long stopStartTimeTime; // 停止的开始时间
	/**
	 * Directions open for the next random turn: move() removes the direction a blocked NPC,
	 * follower or boss was facing, and each random pick refills all four.
	 */
	private byte[] autoMoveDirArr = { 0, (byte) 1, (byte) 2, (byte) 3 };
	byte[] targetIndex; 							
	Image img_name;
	Image img_bigFace;
	Image img_bigFace_h;
	Image img_smallHead;
	short battleHeight;
	short battleWidth;
	public MySprite(){}
	/**
	 * Builds an animation-backed sprite (type 1) and sizes it from that animation.
	 */
	public MySprite(Animate ani) {
		super();
		type = 1;
		this.ani = ani;
		updateSize();
	}

	/**
	 * Builds an image-backed sprite (type 0). Its default block is a strip as wide as the image
	 * and 8 pixels tall, ending at the anchor and horizontally centred. A 24-pixel-wide image
	 * gives {-12, -8, 24, 8} relative to the position. Since paint anchors the image at bottom
	 * centre, the strip covers the image's bottom 8 rows.
	 */
	public MySprite(Image img, String imgPath) {
		super();
		this.imgPath = imgPath;
		// 角色图片
		this.type = 0;
		roleImg = img;
		// 默认阻挡框
		block = new short[] { (short) (-roleImg.getWidth() / 2), -8,
				(short) roleImg.getWidth(), 8 };
		updateSize();
	}

	/**
	 * Boxes of four shorts relative to the position, used only for image sprites in getBlock
	 * (first box only) and paintBlock (all boxes).
	 */
	private short[] block;

	/**
	 * 更新图片占存信息，每次更新宝宝动作或者图片的时候都要更新
	 */
	public void updateSize() {
		// For type 1, battleani wins over ani, and in that case chatHeight is left unchanged; with
		// ani, chatHeight is the height (element 3) of the frame-0 block of type 2, falling back
		// to the full height when that block is absent.
		if (type == 0) {
			maxSize = new short[] { 0, 0, (short) roleImg.getWidth(),
					(short) roleImg.getHeight() };
			if (maxSize != null) {
				width = maxSize[2];
				height = maxSize[3];
			}
			chatHeight = height;
		} else if(type == 1){
			if(battleani !=null){
				maxSize = battleani.getMaxSize();
				if (maxSize != null) {
					width = maxSize[2];
					height = maxSize[3];
				} 
			}else if (ani != null) {
				maxSize = ani.getMaxSize();
				if (maxSize != null) {
					width = maxSize[2];
					height = maxSize[3];
				}
				short[] chatBox = ani.getBlockByFrame(0, 2); // 身上聊天框
				if(chatBox != null) 
					chatHeight = chatBox[3];
				else
					chatHeight = height;
			}
		}
	}

	/**
	 * Draws nothing when invisible. An image sprite may get a flipped reflection and is then drawn
	 * anchored at bottom centre. An animated sprite draws battleani when present, otherwise ani
	 * with an optional reflection. A task marker, if set, is drawn last above the sprite.
	 */
	public void paint(Graphics g) {
		if (!visible)
			return;
		if (type == 0) { // ------------image
			if (roleImg != null) {
				// Reflections need Config.cutAvImg 0, Config.useWaterMirror on and a first team
				// role that is not in the sky; the areas come from the map's type-2 block array,
				// four shorts per rectangle.
				if (Config.cutAvImg == 0 && Config.useWaterMirror
						&& !GameData.teamRoles[GameData.firstRoleIndex].inSky) {
					short[] mapWaterArea = SceneCanvas.self.game.map
							.getBlockArr(2);
					if (mapWaterArea != null) {
						// Overlap-test box with maxSize's width and height and its top at
						// -(maxSize[1] + maxSize[3]); an image sprite has maxSize {0, 0, w, h}, so
						// a 40-pixel-tall image tests the 40 pixels above the anchor.
						short[] vMirrorSize = new short[] { maxSize[0],
								(short) -(maxSize[1] + maxSize[3]),
								maxSize[2], maxSize[3] };
						// Steps four shorts at a time while a full rectangle remains, so a
						// trailing partial rectangle is ignored; every overlapping rectangle draws
						// its own clipped copy.
						for (int i = 0; i < mapWaterArea.length - 3; i += 4) {
							if (Tools.checkBoxInter(mapWaterArea[i],
									mapWaterArea[i + 1], mapWaterArea[i + 2],
									mapWaterArea[i + 3], xPosition + xoff
											+ vMirrorSize[0], yPosition + yoff
											+ vMirrorSize[1], vMirrorSize[2],
									vMirrorSize[3])) {
								// The clip is saved and restored after drawing inside the
								// rectangle; without the restore, the rest of the frame would stay
								// clipped to that rectangle.
								int clipX = g.getClipX();
								int clipY = g.getClipY();
								int clipWidth = g.getClipWidth();
								int clipHeight = g.getClipHeight();
								g.setClip(mapWaterArea[i],
										mapWaterArea[i + 1],
										mapWaterArea[i + 2],
										mapWaterArea[i + 3]);
								// With alpha mirrors on, a half-transparent copy of roleImg is
								// built once and cached; nothing in this class clears the cache.
								// Transform 1 flips the image vertically and the TOP anchor hangs
								// it below the feet.
								if (Config.useAlphaMirror) {
									if (alphaRoleImg == null) {
										int[] rgbData = new int[roleImg
												.getWidth()
												* roleImg.getHeight()];
										roleImg.getRGB(rgbData, 0, roleImg
												.getWidth(), 0, 0, roleImg
												.getWidth(), roleImg
												.getHeight());
										for (int j = 0; j < rgbData.length; j++) {
											// The & 0xff after >> removes the sign extension of
											// the top byte; the alpha is then halved with RGB
											// kept, so 255 becomes 255 * 50 / 100 = 127 and 0
											// stays 0.
											int a = rgbData[j] & 0xff000000;
											a = (a >> 24) & 0xff;
											int color = rgbData[j] & 0xffffff;
											rgbData[j] = ((a * 50 / 100) << 24)
													+ color;
										}
										alphaRoleImg = Image.createRGBImage(
												rgbData, roleImg.getWidth(),
												roleImg.getHeight(), true);
									}
									g.drawRegion(alphaRoleImg, 0, 0,
											alphaRoleImg.getWidth(),
											alphaRoleImg.getHeight(), 1,
											xPosition + xoff, yPosition
													+ yoff, Graphics.TOP | Graphics.HCENTER);
								} else
									g.drawRegion(roleImg, 0, 0, roleImg
											.getWidth(),
											roleImg.getHeight(), 1,
											xPosition + xoff, yPosition
													+ yoff, Graphics.TOP | Graphics.HCENTER);
								g.setClip(clipX, clipY, clipWidth,
										clipHeight);
							}
						}
					}
				}
				g.drawImage(roleImg, xPosition + xoff, yPosition + yoff,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		} else if (type == 1) { // -------动画层绘画
			// In battle, battleani is drawn at bxPosition/byPosition plus the draw offsets, with
			// no reflection.
			if(battleani !=null){
				battleani.xPosition = (short) (bxPosition+xoff);
				battleani.yPosition = (short) (byPosition + yoff);
				battleani.paint(g);
			}else if (ani != null) {
				ani.setPosition(xPosition + xoff, yPosition + yoff);
				// Same reflection rules as the image path, with an extra guard that teamRoles
				// exists and is not empty.
				if (Config.cutAvImg == 0 && Config.useWaterMirror
						&& GameData.teamRoles != null
						&& GameData.teamRoles.length >= 1
						&& !GameData.teamRoles[GameData.firstRoleIndex].inSky) {
					short[] mapWaterArea = SceneCanvas.self.game.map
							.getBlockArr(2);
					if (mapWaterArea != null) {
						short[] vMirrorSize = new short[] { maxSize[0],
								(short) -(maxSize[1] + maxSize[3]),
								maxSize[2], maxSize[3] };
						for (int i = 0; i < mapWaterArea.length - 3; i += 4) {
							if (Tools.checkBoxInter(mapWaterArea[i],
									mapWaterArea[i + 1], mapWaterArea[i + 2],
									mapWaterArea[i + 3], ani.xPosition
											+ vMirrorSize[0], ani.yPosition
											+ vMirrorSize[1], vMirrorSize[2],
									vMirrorSize[3])) {
								int clipX = g.getClipX();
								int clipY = g.getClipY();
								int clipWidth = g.getClipWidth();
								int clipHeight = g.getClipHeight();
								g.setClip(mapWaterArea[i],
										mapWaterArea[i + 1],
										mapWaterArea[i + 2],
										mapWaterArea[i + 3]);
								// For the reflection, ani.av switches to its alpha image set,
								// which createAlphaPics(60, 1) creates on first use; useWhichImg
								// must return to 0 before the normal paint below, or the sprite
								// itself would draw with the reflection images.
								if (Config.useAlphaMirror) {
									if (ani.av.imgInWater == null)
										ani.av.createAlphaPics(60, 1);
									ani.av.useWhichImg = 1;
								}
								ani.paint(g, false, true);
								ani.av.useWhichImg = 0;
								g.setClip(clipX, clipY, clipWidth,
										clipHeight);
							}
						}
					}
				}
				ani.paint(g);
			}
		}
		// The marker is placed at the sprite's x, above the image height for image sprites or
		// offset by element 1 of the animation's current size. Every GameData.frameStep ticks it
		// advances a frame and swaps its "renwu01.gf" image for Task.taskImg[frame % count].
		if (taskSignAni != null) {
			taskSignAni.setPosition(xPosition, yPosition
					+ (type == TYPE_IMG ? -height : ani.getCurrentSize(0, 0)[1]));
			taskSignAni.paint(g);
			if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
				taskSignAni.nextFrame(true);
				taskSignAni.av
						.replaceImages(
								new String[] { "renwu01.gf" },
								new Image[] { Task.taskImg[taskSignAni
										.getFrame()
										% Task.taskImg.length] });
			}
		}
	}

	/**
	 * 绘制可动物的阻挡图
	 * 
	 * @param g
	 */
	public void paintBlock(Graphics g) {
		// 动画层
		g.setColor(0xff0000);
		// Debug outlines: red for the block boxes of battleani, ani or the image; blue for range,
		// drawn only in the ani case.
		if (type == 1) {
			if(battleani !=null)
				battleani.paintBlock(g);
			else if (ani != null) {
				ani.paintBlock(g);
				if (range != null) {
					g.setColor(0xff);
					g.drawRect(range[0], range[1], range[2], range[3]);
				}
			}
		} else if (type == 0) {
			// 人物层
			for (int i = 0; block != null && i < block.length; i += 4) {
				// Image blocks are offset by the raw position, without xoff/yoff.
				g.drawRect(xPosition + block[i], yPosition + block[i + 1],
						block[i + 2], block[i + 3]);
			}
		}
	}

	/**
	 * 下一帧动画
	 * 
	 * @param loop
	 */
	public void nextFrame(boolean loop) {
		// Only type-1 sprites with ani step frames here; battleani is not advanced.
		if (type == 1 && ani != null) {
			ani.nextFrame(loop);
		}
	}

	public void setFrame(int frame) {
		if (type == 1 && ani != null) {
			ani.setFrame(frame);
		}
	}

	public short[] getBlock(int blockType) {
		// Returns the block of the given type in scene coordinates, or null when none exists or
		// the lookup throws; image sprites ignore blockType. Type 1 first moves battleani or ani
		// to the raw position, which overwrites the positions paint set, so the frame's block
		// comes out absolute.
		try {
			if (type == 0) {
				if (roleImg != null) {
					return new short[] { (short) (xPosition + block[0]),
							(short) (yPosition + block[1]), block[2], block[3] };
				}
			} else if (type == 1) {
				if(battleani!=null){
					battleani.xPosition = bxPosition;
					battleani.yPosition = byPosition;
					return battleani.getBlockByFrame(0, blockType);
				}
				if (ani != null) {
					ani.xPosition = xPosition;
					ani.yPosition = yPosition;
					return ani.getBlockByFrame(0, blockType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 改变朝向
	 * 
	 * @param direct
	 */
	public void changeDirect(int direct) {
		// Image sprites cannot turn: only type 1 sets currentDirect, and the direction number is
		// used directly as the animation act.
		if (type == 1) {
			currentDirect = (byte) (direct);
			if (ani != null)
				ani.setAct(direct);
		}
	}

	/**
	 * 指令性移动
	 */
	public void commandWalk() {
		// 方向: 0下 1上 2左 3右
		if (inCommandWalk && firstX) {
			// 先走X
			if (xPosition - speed > walkToX) {
				// Each call moves at most one step, and an axis counts as reached once the gap is
				// no more than speed. With x 100, target 90 and speed 5, the sprite steps left to
				// 95. There 95 - 5 > 90 and 95 + 5 < 90 both fail, so X is done. With
				// autoChangeDir off, the facing is not changed and move() still steps along
				// currentDirect.
				if (autoChangeDir)
					changeDirect(2);
				move();
			} else if (xPosition + speed < walkToX) {
				if (autoChangeDir)
					changeDirect(3);
				move();
			} else if (yPosition - speed > walkToY) {
				if (autoChangeDir)
					changeDirect(1);
				move();
			} else if (yPosition + speed < walkToY) {
				if (autoChangeDir)
					changeDirect(0);
				move();
			} else {
				// 走到指定位置
				setFrame(0);
				// Arrival also sets autoChangeDir back to true, so a walk that disabled turning
				// does not carry that into the next one.
				inCommandWalk = false;
				if (walkToDir >= 0 && walkToDir <= 3)
					changeDirect(walkToDir);
				autoChangeDir = true;
				SceneCanvas.self.game.eventManager.nextScript(2, 11);
			}
		} else if (inCommandWalk) {
			// 先走Y
			if (yPosition - speed > walkToY) {
				// Same as the X-first branch with the Y axis first; arrival reports code 12
				// instead of 11.
				if (autoChangeDir)
					changeDirect(1);
				move();
			} else if (yPosition + speed < walkToY) {
				if (autoChangeDir)
					changeDirect(0);
				move();
			} else if (xPosition - speed > walkToX) {
				if (autoChangeDir)
					changeDirect(2);
				move();
			} else if (xPosition + speed < walkToX) {
				if (autoChangeDir)
					changeDirect(3);
				move();
			} else {
				// 走到指定位置
				setFrame(0);
				inCommandWalk = false;
				if (walkToDir >= 0 && walkToDir <= 3)
					changeDirect(walkToDir);
				autoChangeDir = true;
				SceneCanvas.self.game.eventManager.nextScript(2, 12);
			}
		}
	}

	/**
	 * 移动
	 */
	public void move() {
		// One step for a type-1 sprite with ani, tested with the frame-0 block of type 1 at the
		// current position. Whether the step happens depends on canCrossBlock, the collision
		// result and spriteType. Then the animation frame, the follow trail and the encounter
		// countdown are updated.
		if (type == 1&&ani!=null) {
			ani.xPosition = xPosition;
			ani.yPosition = yPosition;
			boolean allowMove = true;
			short[] curBlock;
			curBlock = ani.getBlockByFrame(0, 1);
			if (!canCrossBlock) {
				boolean haveCollision = false;
				// During a commanded walk no collision test is made and haveCollision stays false,
				// so scripted walks pass through blockers and ground edges.
				if (!inCommandWalk) {
					// When the sprite already overlaps something, only a strip speed pixels thick
					// just ahead is tested, so it can walk out of the overlap. Moving up with
					// block {10, 50, 20, 8} and speed 5 tests {10, 45, 20, 5}; moving down, the
					// strip starts at the block's bottom edge.
					if (checkBoxCollision(curBlock, null)) {
						// 已经重叠时只检查前方一步的区域
						if (curBlock != null) {
							for (int i = 0; i < curBlock.length; i += 4) {
								if (currentDirect == 1) {
									curBlock[i + 1] -= speed;
									curBlock[i + 3] = speed;
								} else if (currentDirect == 0) {
									curBlock[i + 1] += curBlock[i + 3];
									curBlock[i + 3] = speed;
								} else if (currentDirect == 2) {
									curBlock[i] -= speed;
									curBlock[i + 2] = speed;
								} else if (currentDirect == 3) {
									curBlock[i] += curBlock[i + 2];
									curBlock[i + 2] = speed;
								}
							}
						}
						if (!checkBoxCollision(curBlock, null))
							haveCollision = false;
						else
							haveCollision = true;
					} else {
						// Otherwise the box is stretched by speed toward the facing, covering the
						// current box and the next step: up with {10, 50, 20, 8} and speed 5 tests
						// {10, 45, 20, 13}; standing facings leave it unchanged.
						if (curBlock != null) {
							for (int i = 0; i < curBlock.length; i += 4) {
								if (currentDirect == 1) {
									curBlock[i + 1] -= speed;
									curBlock[i + 3] += speed;
								} else if (currentDirect == 0) {
									curBlock[i + 3] += speed;
								} else if (currentDirect == 2) {
									curBlock[i] -= speed;
									curBlock[i + 2] += speed;
								} else if (currentDirect == 3) {
									curBlock[i + 2] += speed;
								}
							}
						}
						if (checkBoxCollision(curBlock, null))
							haveCollision = true;
						else
							haveCollision = false;
					}
				}
				// When blocked, the leader tries to sidestep; NPCs and followers stop and drop
				// this direction from autoMoveDirArr; bosses turn to a random remaining direction.
				if (haveCollision) {
					if (spriteType == SPTYPE_In_Team
							&& this == GameData.teamRoles[GameData.firstRoleIndex]) {
						// 主角，这时考虑自动找路
						short[] point = findRoad(curBlock);
						if (point != null) {
							// The sidestep moves speed pixels along findRoad's unit offset, but
							// only if y stays below curBlock[3] and x stays at least half the
							// width from both ground edges; during an event auto-play the sidestep
							// is taken regardless of these bounds.
							if (yPosition + speed * point[1] > curBlock[3] + 0
									&& yPosition + speed * point[1] < SceneCanvas.self.game.groundHeight
									&& xPosition + speed * point[0] > width
											/ 2 + 0
									&& xPosition + speed * point[0] < SceneCanvas.self.game.groundWidth
											- width / 2
									|| SceneCanvas.self.game.eventManager.inEventAutoPlay) {
								// The trail is shifted before the position changes, so its head
								// records the spot the leader is leaving.
								if (speed * point[0] != 0 || speed * point[1] != 0) {
									if (this == GameData.teamRoles[GameData.firstRoleIndex]) {
										renewFollowCoord();
									}
								}
								xPosition += speed * point[0];
								yPosition += speed * point[1];
								// 正常播帧
								if (SceneCanvas.self.threadStep
										% GameData.frameStep == 0) {
									nextFrame(true);
								}
								// Returning here skips the normal step and the encounter countdown
								// for this tick.
								return;
							}
							allowMove = false;
						} else {
							allowMove = false;
							if (inCommandWalk) {
								// 角色停止移动
								inCommandWalk = false;
								SceneCanvas.self.game.eventManager.nextScript(6, 13);
								return;
							}
						}
					} else if (spriteType == SPTYPE_NPC
							|| (spriteType == SPTYPE_In_Team && this != GameData.teamRoles[GameData.firstRoleIndex])) {
						// Followers are team roles other than the leader; like NPCs, they show the
						// standing act instead of walking.
						allowMove = false;
						standTremble();
						if (autoMoveDirArr != null) {
							autoMoveDirArr = Tools
									.removeNumberFromByteArr(
											autoMoveDirArr,
											currentDirect);
						}
					} else if (spriteType == SPTYPE_ENEMYBOSS) {
						// The candidate list is refilled right after the random turn, so each pick
						// starts from the four directions minus the one just hit.
						allowMove = false;
						if (autoMoveDirArr != null) {
							// 去掉撞墙的方向，从剩下的方向中随机选一个
							autoMoveDirArr = Tools.removeNumberFromByteArr(
									autoMoveDirArr, currentDirect);
							int ran = Math.abs(SceneCanvas.ran.nextInt()) % (autoMoveDirArr.length);
							changeDirect(autoMoveDirArr[ran]);
						}
						autoMoveDirArr = new byte[] { 0, (byte) 1,
								(byte) 2, (byte) 3 };

					}
				} else {
					allowMove = true;
				}
			} else {
				// With canCrossBlock set, as startFly does, only the ground edges are checked,
				// using the strip just ahead; commanded walks ignore even that, so scripts can
				// move a sprite up to or past the border.
				if (curBlock != null) {
					for (int i = 0; i < curBlock.length; i += 4) {
						if (currentDirect == 1) {
							curBlock[i + 1] -= speed;
							curBlock[i + 3] = speed;
						} else if (currentDirect == 0) {
							curBlock[i + 1] += curBlock[i + 3];
							curBlock[i + 3] = speed;
						} else if (currentDirect == 2) {
							curBlock[i] -= speed;
							curBlock[i + 2] = speed;
						} else if (currentDirect == 3) {
							curBlock[i] += curBlock[i + 2];
							curBlock[i + 2] = speed;
						}
					}
				}
				boolean side = checkSide(curBlock);
				// 不要在指定行走中使用，这样可以 指定在边界走步
				if (side && !inCommandWalk) {
					allowMove = false;
				} else {
					allowMove = true;
				}
			}
			// The step itself: speed pixels along currentDirect, nothing for standing facings;
			// here the leader's trail is shifted after moving.
			if (allowMove) {
				if (currentDirect == 1) {
					yPosition -= speed;
				} else if (currentDirect == 0) {
					yPosition += speed;
				} else if (currentDirect == 2) {
					xPosition -= speed;
				} else if (currentDirect == 3) {
					xPosition += speed;
				}
				// 改变主角的坐标 跟新其余人的坐标
				if (this == GameData.teamRoles[GameData.firstRoleIndex])
					renewFollowCoord();
			}
			// Team roles and bosses animate at the frameStep rate even when blocked; NPCs animate
			// only when they moved, switching to the walking act actID % 4 first.
			if (spriteType == SPTYPE_In_Team ) {
				if (SceneCanvas.self.threadStep
						% GameData.frameStep == 0)
					nextFrame(true);
			} else if (spriteType == SPTYPE_NPC) {
				if (allowMove) { // 移动才动
					ani.setAct(ani.getActID() % 4);
					if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
						nextFrame(true); // 动画播帧
				}
			} else if (spriteType == SPTYPE_ENEMYBOSS) {
				if (SceneCanvas.self.threadStep
						% GameData.frameStep == 0)
					nextFrame(true); // 动画播帧
			}
			// The countdown runs only for the leader, and only while the camera focus is complete
			// and no debug, free scroll, flight (Game.inTaroma), event auto-play or message
			// display is active.
			if (this == GameData.teamRoles[GameData.firstRoleIndex]
					&& !Config.debug
					&& SceneCanvas.self.game.customFocusComplete
					&& !Config.freeScroll
					&& !Game.inTaroma
					&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
					&& !SceneCanvas.self.showMeg) {
				if (enemyCounter == -1) {
					int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 50;
					enemyCounter = 100 + rnd;
				} else if (enemyCounter > 0) {
					// On these models the countdown drops by 3 per step, so an encounter check
					// comes after about a third as many steps.
					if (Config.model.equals("N7610") || Config.model.equals("X800") || // 游戏机
							Config.model.equals("D608") || Config.model.equals("E398") || Config.model.equals("L6")
							|| Config.model.equals("L7") || Config.model.equals("K1") || Config.model.equals("N6230i") || Config.model.equals("N5500")) {
						enemyCounter -= 3;
						
					} else{
						enemyCounter--;
					}
				} else {
					// Once the countdown runs out it is disarmed. If the game is in normal play
					// and no script is running, the first encounter area that intersects
					// teamRoles[0]'s type-1 block is stored as sceneEnemyAreaIndex and gotoBattle
					// starts. With no match, the countdown is reseeded on the next step.
					enemyCounter = -1;
					if (SceneCanvas.self.game.state == Game.STATE_GAMEING
							&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
							&& !inCommandWalk) {
						// 判断敌人是否“相遇”
						boolean isBattle = false;
						for (byte i = 0; SceneCanvas.self.game.sceneEnemyArea != null && i < SceneCanvas.self.game.sceneEnemyArea.length; i++) {
							if (SceneCanvas.self.game.sceneEnemyArea[i] != null &&
									Tools.checkBoxInter(SceneCanvas.self.game.sceneEnemyArea[i],
										GameData.teamRoles[0].getBlock(1))) {
								SceneCanvas.self.game.sceneEnemyAreaIndex = i;
								isBattle = true;
								break;
							}
						}
						if (isBattle) {
							SceneCanvas.self.game.gotoBattle();
						}
						return;
					}
				}
			}
		}
	}

	public void walkTo(int toX, int toY, int direct, byte speed) {
		// Sets up a commanded walk that commandWalk performs over later calls; the given speed
		// replaces this.speed and stays after the walk ends.
		walkToX = (short) toX;
		walkToY = (short) toY;
		walkToDir = (byte) direct;
		inCommandWalk = true;
		this.speed = speed;
	}

	public void walkToFront(int walkAmount, byte speed) {
		// Targets walkAmount pixels along the current walking facing and keeps that facing at the
		// end; with a standing facing no walk is started.
		if (currentDirect == 1) {
			walkTo(xPosition, yPosition - walkAmount, currentDirect, speed);
		} else if (currentDirect == 0) {
			walkTo(xPosition, yPosition + walkAmount, currentDirect, speed);
		} else if (currentDirect == 2) {
			walkTo(xPosition - walkAmount, yPosition, currentDirect, speed);
		} else if (currentDirect == 3) {
			walkTo(xPosition + walkAmount, yPosition, currentDirect, speed);
		}
	}

	public void walkToBack(int walkAmount, byte speed) {
		// Targets walkAmount pixels behind the facing: facing up (1) at y 100 with amount 20
		// targets y 120, and commandBack then carries the walk out.
		if (currentDirect == 1) {
			walkBack(xPosition, yPosition + walkAmount, currentDirect, speed);
		} else if (currentDirect == 0) {
			walkBack(xPosition, yPosition - walkAmount, currentDirect, speed);
		} else if (currentDirect == 2) {
			walkBack(xPosition + walkAmount, yPosition, currentDirect, speed);
		} else if (currentDirect == 3) {
			walkBack(xPosition - walkAmount, yPosition, currentDirect, speed);
		}
	}

	public void walkBack(int toX, int toY, int direct, byte speed) {
		// Like walkTo, but it sets inBack, so commandBack moves the sprite backwards while it
		// keeps facing currentDirect.
		walkToX = (short) toX;
		walkToY = (short) toY;
		walkToDir = (byte) direct;
		inBack = true;
		this.speed = speed;
	}

	public void commandBack() {
		// Steps backwards until the position passes the target. The test is strict and has no
		// tolerance, so it can overshoot: facing up at y 100 toward 120 with speed 6 goes 106,
		// 112, 118, 124 and stops at 124. It ends with frame 0 and code 11 and, unlike
		// commandWalk, does not apply walkToDir. A standing facing ends the walk at once.
		if (inBack) {
			if (currentDirect == 1 && yPosition < walkToY) {
				moveByBack();
				return;
			} else if (currentDirect == 0
					&& yPosition > walkToY) {
				moveByBack();
				return;
			} else if (currentDirect == 2
					&& xPosition < walkToX) {
				moveByBack();
				return;
			} else if (currentDirect == 3
					&& xPosition > walkToX) {
				moveByBack();
				return;
			}
			// 走到指定位置
			setFrame(0);
			inBack = false;
			SceneCanvas.self.game.eventManager.nextScript(2, 11);
		}
	}

	public void moveByBack() {
		// One step opposite currentDirect, with no collision or edge test; only team roles and
		// NPCs advance their animation.
		if (type == 1) {
			if (currentDirect == 1) {
				yPosition += speed;
			} else if (currentDirect == 0) {
				yPosition -= speed;
			} else if (currentDirect == 2) {
				xPosition += speed;
			} else if (currentDirect == 3) {
				xPosition -= speed;
			}
			if (spriteType == SPTYPE_In_Team || spriteType == SPTYPE_NPC) {
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);
			}
		}
	}

	// 显示总攻击力
	public int getShowTotalAtk(MySprite role) {
		// Menu attack, 0 for non-battle roles. Uses this sprite's statusData, skills and
		// equipment, while pearl ownership and equipment bonuses use role. Flat skill bonuses come
		// before the summed skill percentage, and every later source is added after it. Base 50 +
		// added 10 + skill 20 = 80; a 25 percent bonus gives 125 * 80 / 100 = 100.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_ATTACK];// 基础攻击
		total += statusData[STATUS_ADDATTACK];// 偏加攻击
		byte i;
		// -----------技能描述 读取出加攻击和加攻击百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(2, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(2, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		// Each pearl owned by role adds getPeAddAtk of the running total; role id 3 adds a further
		// fifth of a freshly computed bonus, rounded down.
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == role.id) {
					total += GameData.pearlArr[i].getPeAddAtk(total);
					if (role.id == 3)
						total += (GameData.pearlArr[i].getPeAddAtk((total))) / 5;
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) {
			if (equip[i] != null) {
				total += equip[i].getEqAddAtk(role);
			}
		}
		// Suit rows are {code, value} and code 2 adds attack; suitAddValue() runs again on every
		// loop test and access, each time rescanning the equipment and resetting the isHaveSuit
		// flags.
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) {
			if (suitAddValue()[i][0] == 2) {
				total += suitAddValue()[i][1];
			}
		}
		// Then the task-success bonus and, while SmsPan.buyFlyTimes is positive, entry 2 of
		// SmsPan.flyAddAtkDef if the array is long enough.
		total += Task.addValueOfSuccess(2);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && 2 < SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[2];
		return total;
	}

	public int getBattleTotalAtk(MySprite role) {
		// Multiplying by (100 + 0) / 100 leaves the value unchanged; the temporary battle buff in
		// slot 2 is then added when present.
		int total = getShowTotalAtk(role);
		total = total * (100 + 0) / 100; // 基数修改
		if (addAbilitysOfBattleTemp != null)
			total += addAbilitysOfBattleTemp[2];
		return total;
	}

	// 显示总防御力
	public int getShowTotalDef(MySprite role) {
		// Defence, built like attack with category code 3 for skills, pearls, suits, the task
		// bonus and the SmsPan entry.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_DEFENCE];
		total += statusData[STATUS_ADDDEFENCE];
		byte i;
		// -----------技能描述 读取出加防御和加防御百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(3, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(3, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == role.id) {
					total += GameData.pearlArr[i].getPeAddDef(total);
					if (role.id == 3)
						total += GameData.pearlArr[i].getPeAddDef(total) / 5;
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加防御
			if (equip[i] != null)
				total += equip[i].getEqAddDef(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 3) { // 套装标号
				total += suitAddValue()[i][1];
			}
		}
		total += Task.addValueOfSuccess(3);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && 3 < SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[3];
		return total;
	}

	public int getBattleTotalDef(MySprite role) {
		// Battle defence: the menu value plus buff slot 3.
		int total = getShowTotalDef(role);
		total = total * (100 + 0) / 100; // 基数校正
		if (addAbilitysOfBattleTemp != null)
			total += addAbilitysOfBattleTemp[3];
		return total;
	}

	// 得到基础血量上限
	public int getShowTotalHPMax(MySprite role) {
		// Maximum HP with category code 0. Each pearl adds a fixed part plus a per-level part from
		// peAddAbilitys row 0. A base of 30 plus 5 per level at level 4 adds 30 + 5 * 4 = 50, and
		// role id 3 gets a further 10.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_HPMAX];// 初始
		total += statusData[STATUS_ADDHPMAX]; // 偏加属性
		byte i;
		// -----------技能描述 读取出加血量上限和百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(0, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(0, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr[i] != null
					&& GameData.pearlArr[i].id_haveRole == role.id) {
				total += GameData.pearlArr[i].peAddAbilitys[0][0]
						+ GameData.pearlArr[i].peAddAbilitys[0][1]
						* GameData.pearlArr[i].level;
				if (role.id == 3) {
					total += (GameData.pearlArr[i].peAddAbilitys[0][0] + GameData.pearlArr[i].peAddAbilitys[0][1]
							* GameData.pearlArr[i].level) / 5;
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加血量上限
			if (equip[i] != null)
				total += equip[i].getEqAddHp(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 0) { // 套装标识
				total += suitAddValue()[i][1];
			}
		}
		total += Task.addValueOfSuccess(0);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && SmsPan.flyAddAtkDef.length > 0)
			total += SmsPan.flyAddAtkDef[0];
		return total;
	}

	// MP上限
	public int getShowTotalMPMax(MySprite role) {
		// Maximum MP, built like maximum HP with category code 1 and peAddAbilitys row 1.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_MPMAX];// 基础上限
		total += statusData[STATUS_ADDMPMAX]; // 偏加属性
		byte i;
		// -----------技能描述 读取出加法力上限和百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(1, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(1, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == role.id) {
					total += GameData.pearlArr[i].peAddAbilitys[1][0]
							+ GameData.pearlArr[i].peAddAbilitys[1][1]
							* GameData.pearlArr[i].level;
					if (role.id == 3)
						total += (GameData.pearlArr[i].peAddAbilitys[1][0] + GameData.pearlArr[i].peAddAbilitys[1][1]
								* GameData.pearlArr[i].level) / 5;
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加法力上限
			if (equip[i] != null)
				total += equip[i].getEqAddMp(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 1) { // 套装标识
				total += suitAddValue()[i][1];
			}
		}
		total += Task.addValueOfSuccess(1);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null &&  1< SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[1];
		return total;
	}

	// 速度
	public int getShowTotalSpeed(MySprite role) {
		// Speed with category code 4; here the extra fifth of the pearl bonus goes to role id 2
		// rather than id 3.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_SPEED];// 基础速度
		total += statusData[STATUS_ADDSPEED];// 偏加速度
		byte i;
		// -----------技能描述 读取出加速度和加速度百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(4, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(4, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == role.id) {
					total += GameData.pearlArr[i].peAddAbilitys[4][0]
							+ GameData.pearlArr[i].peAddAbilitys[4][1]
							* GameData.pearlArr[i].level;
					if (role.id == 2) {
						total += (GameData.pearlArr[i].peAddAbilitys[4][0] + GameData.pearlArr[i].peAddAbilitys[4][1]
								* GameData.pearlArr[i].level) / 5;
					}
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加速度
			if (equip[i] != null)
				total += equip[i].getEqAddSpeed(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 4) { // 套装标识
				total += suitAddValue()[i][1];
			}
		}
		total += Task.addValueOfSuccess(4);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && 4 < SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[4];
		return total;
	}

	public int getBattleTotalSpeed(MySprite role) {
		// Battle speed: the menu value plus buff slot 4.
		int total = getShowTotalSpeed(role);
		total = total * (100 + 0) / 100; // 基数校正
		if (addAbilitysOfBattleTemp != null)
			total += addAbilitysOfBattleTemp[4];
		return total;
	}

	public int getShowTotalDodge(MySprite role) {
		// Dodge with category code 5. Pearl ownership is matched against this sprite's own id,
		// while the extra fifth checks role.id.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_DODGE];
		total += statusData[STATUS_ADDDODGE];
		byte i;
		// -----------技能描述 读取出加回避和加回避百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(5, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(5, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == id) {
					total += GameData.pearlArr[i].peAddAbilitys[5][0]
							+ GameData.pearlArr[i].peAddAbilitys[5][1]
							* GameData.pearlArr[i].level;
					if (role.id == 3)
						total += (GameData.pearlArr[i].peAddAbilitys[5][0] + GameData.pearlArr[i].peAddAbilitys[5][1]
								* GameData.pearlArr[i].level) / 5;
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加回避
			if (equip[i] != null)
				total += equip[i].getEqAddDodge(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 5) { // 套装标识
				total += suitAddValue()[i][1];
			}
		}
		total += Task.addValueOfSuccess(5);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && 5 < SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[5];
		return total;
	}

	public int getBattleTotalDodge(MySprite role) {
		// Battle dodge: the menu value plus buff slot 5.
		int total = getShowTotalDodge(role);
		total = total * (100 + 0) / 100; // 基数校正
		if (addAbilitysOfBattleTemp != null)
			total += addAbilitysOfBattleTemp[5];
		return total;
	}

	public int getShowTotalCrit(MySprite role) {
		// Crit with category code 6, statusData entries 31 and 32 and peAddAbilitys row 6; the
		// extra pearl fifth goes to role id 3.
		int total = 0;
		if (!battleRole)
			return total;
		total += statusData[STATUS_Crit];
		total += statusData[STATUS_ADD_Crit];
		byte i;
		// -----------技能描述 读取出加暴击和加暴击百分比
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					total += skill[i].getSkAdd(6, 0);
				}
			}
		}
		int percent = 0;
		if (skill != null) {
			for (i = 0; i < skill.length; i++) {
				if (skill[i] != null) {
					percent += skill[i].getSkAdd(6, 1);
				}
			}
		}
		total = (percent + 100) * total / 100;
		for (i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
			if (GameData.pearlArr != null && GameData.pearlArr[i] != null) {
				if (GameData.pearlArr[i].id_haveRole == role.id) {
					total += GameData.pearlArr[i].peAddAbilitys[6][0]
							+ GameData.pearlArr[i].peAddAbilitys[6][1]
							* GameData.pearlArr[i].level;
					if (role.id == 3) {
						total += (GameData.pearlArr[i].peAddAbilitys[6][0] + GameData.pearlArr[i].peAddAbilitys[6][1]
								* GameData.pearlArr[i].level) / 5;
					}
				}
			}
		}
		for (i = 0; equip != null && i < equip.length; i++) { // 装备加暴击
			if (equip[i] != null)
				total += equip[i].getEqAddCrit(role);
		}
		for (i = 0; suitAddValue() != null && i < suitAddValue().length; i++) { // 套装加属性
			if (suitAddValue()[i][0] == 6) { // 套装标识
				total += suitAddValue()[i][1];
			}
		}
		total = total + Task.addValueOfSuccess(6);
		if (SmsPan.buyFlyTimes > 0 && SmsPan.flyAddAtkDef != null && 6 < SmsPan.flyAddAtkDef.length)
			total += SmsPan.flyAddAtkDef[6];
		return total;
	}

	public int getBattleTotalCrit(MySprite role) {
		// Battle crit: the menu value plus buff slot 6.
		int total = getShowTotalCrit(role);
		total = total * (100 + 0) / 100; // 基数校正
		if (addAbilitysOfBattleTemp != null)
			total += addAbilitysOfBattleTemp[6];
		return total;
	}

	public boolean checkBoxCollision(short[] checkBox, MyLayer[] excludeSprite) {
		// True when any four-short box in checkBox is blocked, false for null. This sprite is
		// added to the layers passed on as exclusions.
		MyLayer[] layers = MyTools.addToMyLayerArr(excludeSprite, this);
		if (checkBox != null) {
			for (int k = 0; k < checkBox.length; k += 4) {
				// For non-boss sprites, leaving the ground rectangle is a collision. Otherwise a
				// set range must contain the box, and that range test is the only limit a boss
				// gets.
				if (spriteType != SPTYPE_ENEMYBOSS
						&& (checkBox[k] < 0
						|| checkBox[k] + checkBox[k + 2] > SceneCanvas.self.game.groundWidth
						|| checkBox[k + 1] < 0
						|| checkBox[k + 1] + checkBox[k + 3] > SceneCanvas.self.game.groundHeight)) {
					return true;
				} else if (range != null) {
					if (checkBox[k] < range[0]
							|| checkBox[k] + checkBox[k + 2] > range[0] + range[2]
							|| checkBox[k + 1] < range[1]
							|| checkBox[k + 1] + checkBox[k + 3] > range[1] + range[3]) {
						return true;
					}
				}
			}
			// Non-bosses are then tested against the map's blocking areas and the type-1 blocks of
			// the sprite layer.
			if (spriteType != SPTYPE_ENEMYBOSS
					&& SceneCanvas.self.game.map.checkBlock(checkBox)) {
				return true;
			}
			if (spriteType != SPTYPE_ENEMYBOSS
					&& SceneCanvas.self.game.spriteLayer != null) {
				// For the leader, every boss on the sprite layer and every team role join the
				// exclusions, so scene enemies and teammates do not stop the leader here; contact
				// with enemies is handled in enemyAI.
				if (this == GameData.teamRoles[GameData.firstRoleIndex]) {
					for (short i = 0; SceneCanvas.self.game.spriteLayer.sprites != null && i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
						if (SceneCanvas.self.game.spriteLayer.sprites[i] != null && SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1) {
							byte curSpriteType = ((MySprite) SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType;
							if (curSpriteType == SPTYPE_ENEMYBOSS) {
								layers = MyTools
										.addToMyLayerArr(layers,
												SceneCanvas.self.game.spriteLayer.sprites[i]);
							}
						}
					}
					for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
						layers = MyTools.addToMyLayerArr(layers,
								GameData.teamRoles[i]);
					}
				}
				if (SceneCanvas.self.game.spriteLayer.checkBlock(checkBox,
						layers, 1)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private boolean checkSide(short[] checkBox) {
		// Edge-only form of the test above: true when any box leaves the ground rectangle, with no
		// map, sprite or range check.
		if (checkBox != null) {
			for (int k = 0; k < checkBox.length; k += 4) {
				if (checkBox[k] < 0
						|| checkBox[k] + checkBox[k + 2] > SceneCanvas.self.game.groundWidth
						|| checkBox[k + 1] < 0
						|| checkBox[k + 1] + checkBox[k + 3] > SceneCanvas.self.game.groundHeight) {
					return true;
				}
			}
		}
		return false;
	}

	// /////////////////////////FLYING/////////////////////////////////////
	public void startFly(int x, int y, int dir) {
		// Sets the flight flags, makes blocks crossable and event boxes not, then calls
		// changeBody. The inSky branch always runs, since inSky was just set. It moves this sprite
		// to the fly layer, switches off collision for each boss and starts the first team role's
		// ani on act 8 at frame 0.
		Game.inTaroma = true;
		inSky = true;
		Game.inSky = true;
		canCrossBlock = true;
		canCrossEvent = false;
		SceneCanvas.self.game.changeBody(x, y, dir);
		// 正在飞行中
		if (inSky) {
			if (SceneCanvas.self.game.spriteLayer != null) {
				SceneCanvas.self.game.spriteLayer.moveGroundToFlyLayer(this);
			}
			// 飞行中关闭敌人的碰撞检测
			for (short i = 0; SceneCanvas.self.game.spriteLayer != null && SceneCanvas.self.game.spriteLayer.sprites != null
					&& i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
				if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
						&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1
						&& ((MySprite) SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType == SPTYPE_ENEMYBOSS) {
					SceneCanvas.self.game.spriteLayer.sprites[i].checkCollison = false;
				}
			}
			GameData.teamRoles[GameData.firstRoleIndex].ani.setAct(8);
			GameData.teamRoles[GameData.firstRoleIndex].ani.setFrame(0);
			Game.isChangeFlying = true;
		}

	}

	// 结束飞行
	public void endFly(int x, int y, int dir) {
		// Acts only for sprites whose id is in the team. It clears the flags and calls changeBody.
		// Only when the sprite was in the sky does it clear inSky and Game.inSky, move the sprite
		// back to the ground layer and switch boss collision on again.
		short roleNumberIndex = GameData.getRoleNumberIndex(id);
		if (roleNumberIndex >= 0) {
			Game.inTaroma = false;
			canCrossBlock = false;
			canCrossEvent = false;
			SceneCanvas.self.game.changeBody(x, y, dir);
			if (inSky) {
				inSky = false;
				Game.inSky = false;
				if (SceneCanvas.self.game.spriteLayer != null) {
					SceneCanvas.self.game.spriteLayer.moveFlyToGroundLayer(this);
				}
				// 恢复敌人的碰撞检测
				for (short i = 0; SceneCanvas.self.game.spriteLayer != null && SceneCanvas.self.game.spriteLayer.sprites != null
						&& i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
					if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
							&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1
							&& ((MySprite) SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType == SPTYPE_ENEMYBOSS) {
						SceneCanvas.self.game.spriteLayer.sprites[i].checkCollison = true;
					}
				}
			}
		}
	}

	/**
	 * Leader trail of {x, y, direction} rows, newest at index 0, with (team size - 1) *
	 * GameData.teamArrSpace + 1 entries.
	 */
	short[][] followCoord; // 跟随者的坐标
	Equip[] equip;
	Skill[] skill;
	Skill[] battleRealSkill;
	Tgcc[] tgcc;
	Enemy enemy;
	// 调用坐标
	public void initFollowCoord() {
		// Lays out a straight trail behind the leader after updating teamArrSpace for the current
		// speed. With 3 team roles, teamArrSpace 4 and speed 5 there are 9 entries. Facing down at
		// y 200, they sit at y 200, 195 and so on down to 160.
		followCoord = null;
		GameData.updateTeamArrSpace(speed);
		followCoord = new short[(GameData.teamRoles.length - 1)
				* GameData.teamArrSpace + 1][3];
		followCoord[0][0] = xPosition;
		followCoord[0][1] = yPosition;
		followCoord[0][2] = currentDirect;
		for (byte i = 1; i < followCoord.length; i++) {
			followCoord[i][0] = followCoord[i - 1][0];
			followCoord[i][1] = followCoord[i - 1][1];
			followCoord[i][2] = followCoord[i - 1][2];
			// Facing up puts entries below (+speed), down puts them above, left puts them to the
			// right and right to the left; any other facing stacks every entry on the leader.
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP)
				followCoord[i][1] = (short) (followCoord[i - 1][1] + speed);
			else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN)
				followCoord[i][1] = (short) (followCoord[i - 1][1] - speed);
			else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT)
				followCoord[i][0] = (short) (followCoord[i - 1][0] + speed);
			else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT)
				followCoord[i][0] = (short) (followCoord[i - 1][0] - speed);
		}
	}

	public void updateFollowCoord() {
		// Resizes the trail after the team size or speed changes, and needs initFollowCoord to
		// have run first. Entry 0 is copied from the old head. The rest form a straight line: the
		// coordinate along the facing steps from the previous entry, and the other one comes from
		// the current position.
		GameData.updateTeamArrSpace(speed);
		short[][] tmp = new short[(GameData.teamRoles.length - 1)
				* GameData.teamArrSpace + 1][3];
		tmp[0][0] = followCoord[0][0];
		tmp[0][1] = followCoord[0][1];
		tmp[0][2] = followCoord[0][2];
		for (byte i = 1; i < tmp.length; i++) {
			tmp[i][0] = xPosition;
			tmp[i][1] = yPosition;
			tmp[i][2] = currentDirect;
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP) {
				tmp[i][1] = (short) (tmp[i - 1][1] + speed);
			} else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN)
				tmp[i][1] = (short) (tmp[i - 1][1] - speed);
			else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT)
				tmp[i][0] = (short) (tmp[i - 1][0] + speed);
			else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT)
				tmp[i][0] = (short) (tmp[i - 1][0] - speed);
		}
		followCoord = null;
		followCoord = tmp;
	}

	// 跟随坐标
	private void renewFollowCoord() {
		// Per leader step: every entry moves back one slot and the oldest is dropped, the current
		// position and facing become the head, then GameData repositions the team. Does nothing
		// before initFollowCoord.
		if (followCoord != null) {
			for (int i = followCoord.length - 1; i > 0; i--) {
				followCoord[i][0] = followCoord[i - 1][0];
				followCoord[i][1] = followCoord[i - 1][1];
				followCoord[i][2] = followCoord[i - 1][2];
			}
			followCoord[0][0] = xPosition;
			followCoord[0][1] = yPosition;
			followCoord[0][2] = currentDirect;
			GameData.updateTeamPosition();
		}
	}

	public short[] getChatArea() {
		// A box the size of the type-1 block, placed one block length ahead in the facing: facing
		// left with block {40, 60, 20, 8} gives {20, 60, 20, 8}. Null when there is no block.
		short[] chatBox = null;
		short[] baseBox = getBlock(1);
		if (baseBox != null) {
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP) {
				chatBox = new short[] { baseBox[0],
						(short) (baseBox[1] - baseBox[3]), baseBox[2],
						baseBox[3] };
			} else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN) {
				chatBox = new short[] { baseBox[0],
						(short) (baseBox[1] + baseBox[3]), baseBox[2],
						baseBox[3] };
			} else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT) {
				chatBox = new short[] { (short) (baseBox[0] - baseBox[2]),
						baseBox[1], baseBox[2], baseBox[3] };
			} else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT) {
				chatBox = new short[] { (short) (baseBox[0] + baseBox[2]),
						baseBox[1], baseBox[2], baseBox[3] };
			}
		}
		baseBox = null;
		return chatBox;
	}

	/**
	 * 针对npc/or 被攻击者 的act表演一遍 一次结束后恢复到原来动作
	 */
	boolean inEvent;
	/**
	 * inEvent pauses autoMove; actPlayCount and srcActId drive actPlay.
	 */
	int actPlayCount;
	byte srcActId; // 初始的运动状态
	byte type_preAct; // 前行动
	public void actPlay() {
		// Steps the current act without looping. At the last frame it either restarts for another
		// pass or, when actPlayCount is 1 or less, restores srcActId, clears inActPlaying and
		// reports code 14. So actPlayCount 3 plays the act three times, and 0 plays it once.
		// Type-1 sprites need ani here.
		if (type == 1) {
			if (ani.getFrame() < ani
					.getFrameLength(ani.getActID()) - 1)
				ani.nextFrame(false);
			else {
				if (actPlayCount <= 1) {
					inActPlaying = false;
					ani.setAct(srcActId);
					SceneCanvas.self.game.eventManager.nextScript(2, 14);
				} else {
					actPlayCount--;
					ani.setFrame(0);
				}
			}
		}
	}

	// 当人物可以自由移动时
	boolean autoMoving;

	boolean inCommandWalk;
	boolean inBack;
	boolean autoPlay;

	public void startAutoMove() {
		// Starts wandering once, only when canMove is set, with a random direction 0 to 3; NPCs
		// also turn their animation, bosses only set currentDirect.
		if (canMove && !autoMoving) {
			autoMoving = true;
			byte dir = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 4);
			if (spriteType == SPTYPE_NPC) {
				changeDirect(dir);
			} else if (spriteType == SPTYPE_ENEMYBOSS) {
				currentDirect = dir;
			}
		}
	}

	public void stopAutoMove() {
		// Stops the wander and shows the standing act.
		autoMoving = false;
		standTremble();
	}

	// 随机行走：走walkTime后停stopTime，再随机换个方向
	public void autoMove() {
		// The walk phase lasts walkTime ms after startTime, with one move() per call. The sprite
		// then stands, and once stopTime has passed it picks a direction from autoMoveDirArr,
		// refills the list and restarts walking. So it walks from 0 to 3000 ms, stands until about
		// 3500 ms, then turns. inEvent pauses this. When not wandering, it stands unless a
		// commanded walk or auto play is running.
		if (canMove && autoMoving && !inEvent) {
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - startTime > walkTime) {
				standTremble();
				if (stopStartTimeTime == 0) {
					stopStartTimeTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - stopStartTimeTime > stopTime) {
					stopStartTimeTime = 0;
					startTime = System.currentTimeMillis();
					if (autoMoveDirArr != null) {
						int ran = Math.abs(SceneCanvas.ran.nextInt()) % (autoMoveDirArr.length);
						changeDirect(autoMoveDirArr[ran]);
					}
					autoMoveDirArr = new byte[] { 0, (byte) 1,
							(byte) 2, (byte) 3 };
				}
			} else {
				move();
			}
		} else if (!inCommandWalk && !autoPlay) {
			standTremble();
		}
	}

	// 停步时播放站立动作
	private void standTremble() {
		if (type == 1 && ani != null) {
			// Animations with one or two acts loop their current act on every call if it has
			// several frames. Animations with five or more acts switch to the standing act actID %
			// 4 + 4 and step at the frameStep rate, unless GameData.spriteAct lists this id.
			// Animations with three or four acts are left alone.
			if (ani.getActLength() == 1 || ani.getActLength() == 2) {
				if (ani.getFrameLength(ani.getActID()) > 1)
					ani.nextFrame(true);
			} else if (ani.getActLength() >= 5) {
				// 正在播放指定动作的角色不切换
				for (int j = 0; GameData.spriteAct != null && j < GameData.spriteAct.length; j++) {
					if (GameData.spriteAct[j] != null && GameData.spriteAct[j][0] == id) {
						return;
					}
				}
				ani.setAct(ani.getActID() % 4 + 4);
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					ani.nextFrame(true);
			}
		}
	}

	// 被挡住时尝试向两侧偏移，返回可走的偏移方向
	private short[] findRoad(short[] block) {
		// Shifts only the first box of block by 3 pixels. Moving left or right, it tries down and
		// then up; moving up or down, it tries right and then left. Returns the unit offset {dx,
		// dy} of the first free shift, or null when both sides are blocked or the facing is a
		// standing one.
		short[] result = null;
		if (block != null) {
			int findDistence = 3;
			if (currentDirect == 2 || currentDirect == 3) {
				short[] checkBox = block;
				short[] checkBoxDown = { checkBox[0],
						(short) (checkBox[1] + findDistence), checkBox[2],
						checkBox[3] };
				short[] checkBoxUp = { checkBox[0],
						(short) (checkBox[1] - findDistence), checkBox[2],
						checkBox[3] };
				if (!checkBoxCollision(checkBoxDown, null)) {
					result = new short[] { 0, 1 };
				} else if (!checkBoxCollision(checkBoxUp, null)) {
					result = new short[] { 0, -1 };
				}
			} else if (currentDirect == 1 || currentDirect == 0) {
				short[] checkBox = block;
				short[] checkBoxRight = { (short) (checkBox[0] + findDistence),
						checkBox[1], checkBox[2], checkBox[3] };
				short[] checkBoxLeft = { (short) (checkBox[0] - findDistence),
						checkBox[1], checkBox[2], checkBox[3] };
				if (!checkBoxCollision(checkBoxRight, null)) {
					result = new short[] { 1, 0 };
				} else if (!checkBoxCollision(checkBoxLeft, null)) {
					result = new short[] { -1, 0 };
				}
			}
		}
		return result;
	}

	public short[] getMaxSize() {
		// Returns the same array updateSize stored, so callers share it.
		return maxSize;
	}

	// 场景中敌人的行为
	public void enemyAI() {
		// One tick of scene-enemy behaviour. While walking or running, the enemy checks contact
		// with the leader, then whether the leader is inside range, and then wanders or chases.
		// ACT_appear becomes ACT_WALK. Both the leader and this sprite need a type-1 block.
		if (actState == ACT_WALK || actState == ACT_RUN) {
			short[] roleBox = GameData.teamRoles[GameData.firstRoleIndex].getBlock(1);
			short[] enemyBox = getBlock(1);
			// Contact and chase checks run only while the camera focus is complete and no free
			// scroll, flight, event auto-play or message display is active; otherwise the enemy
			// falls back to walking.
			if (SceneCanvas.self.game.customFocusComplete
					&& !Config.freeScroll
					&& !Game.inTaroma
					&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
					&& !SceneCanvas.self.showMeg) {
				// 碰到主角
				if (Tools.checkBoxInter(roleBox, enemyBox)
						|| Math.abs(GameData.teamRoles[GameData.firstRoleIndex].xPosition - xPosition) <= enemyBox[2] / 2 + 10
						&& Math.abs(GameData.teamRoles[GameData.firstRoleIndex].yPosition - yPosition) <= enemyBox[3] / 2 + 10) {
					// Contact means intersecting blocks, or centres within half the enemy block
					// plus 10 on both axes. With a 30 by 40 enemy block, the leader counts within
					// 25 pixels horizontally and 30 vertically.
					int value = 0;
					isSeckill = false;
					isEnemeyDie = false;
					// The loop stops at the first team role whose pearl value for ability 9 is
					// negative; otherwise value ends as the last role's non-negative value.
					for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
						value = Pearl.pearlAddValue(GameData.teamRoles[i], 9);
						if (value < 0)
							break;
					}
					// 秒杀
					if (value < 0) {
						isSeckill = true;
						isEnemeyDie = true;
						actState = ACT_DIE;
						return;
					}
					// Only the first enemy to touch the leader starts a battle, recording itself
					// in sceneEnemySp; later ones just return.
					if (SceneCanvas.self.game.sceneEnemySp == null) {
						actState = ACT_Battle;
						SceneCanvas.self.game.sceneEnemySp = this;
						SceneCanvas.self.game.gotoBattle();
					}
					return;
				}
				// With no range, the state is left as it is, so no chase can begin.
				if (range != null) {
					if (Tools.checkBoxInter(range[0], range[1], range[2], range[3],
							roleBox[0], roleBox[1], roleBox[2], roleBox[3])) {
						// 主角进入活动范围，开始追赶
						if (actState == ACT_WALK) {
							actState = ACT_RUN;
							objPos = new short[] { GameData.teamRoles[GameData.firstRoleIndex].xPosition,
									GameData.teamRoles[GameData.firstRoleIndex].yPosition };
							// Faces along the axis with the larger gap to the leader, X on ties:
							// dx -30 and dy 10 face left (2); dx 10 and dy -40 face up (1).
							int yOffset = objPos[1] - yPosition;
							int xOffset = objPos[0] - xPosition;
							if (Math.abs(yOffset) > Math.abs(xOffset)) {
								if (yOffset < 0)
									currentDirect = 1;
								else
									currentDirect = 0;
							} else if (xOffset < 0) {
								currentDirect = 2;
							} else {
								currentDirect = 3;
							}
						} else if (actState == ACT_RUN) {
							objPos = new short[] { GameData.teamRoles[GameData.firstRoleIndex].xPosition,
									GameData.teamRoles[GameData.firstRoleIndex].yPosition };
						}
					} else {
						actState = ACT_WALK;
						objPos = null;
					}
				}
			} else {
				actState = ACT_WALK;
				objPos = null;
			}
			if (actState == ACT_WALK) {
				// Walking enemies wander like autoMove but never pause: the direction is picked
				// again every walkTime ms, and move() runs on each call.
				if (canMove && autoMoving) {
					if (startTime == 0) {
						startTime = System.currentTimeMillis();
					}
					if (System.currentTimeMillis() - startTime > walkTime) {
						startTime = System.currentTimeMillis();
						if (autoMoveDirArr != null) {
							int ran = Math.abs(SceneCanvas.ran.nextInt()) % (autoMoveDirArr.length);
							currentDirect = autoMoveDirArr[ran];
						}
						autoMoveDirArr = new byte[] { 0, (byte) 1,
								(byte) 2, (byte) 3 };
					}
					move();
				}
			} else if (actState == ACT_RUN) {
				// 在活动范围内朝主角移动
				if (objPos != null && range != null) {
					// Chasing moves 2 pixels per axis toward the snapshot directly, with no move()
					// or collision test. Near a range edge the enemy snaps flush to the edge
					// instead. With range x 100 and block x 103, the test 103 - 5 >= 100 fails, so
					// xPosition drops by 3. On an axis where it is level with the target, it steps
					// right or down.
					byte runSpeed = 2;
					if (objPos[0] < xPosition) {
						if (enemyBox[0] - 5 >= range[0])
							xPosition -= runSpeed;
						else
							xPosition -= enemyBox[0] - range[0];
					} else if (enemyBox[0] + enemyBox[2] + 5 <= range[0] + range[2]) {
						xPosition += runSpeed;
					} else {
						xPosition += range[0] + range[2] - (enemyBox[0] + enemyBox[2]);
					}
					if (objPos[1] < yPosition) {
						if (enemyBox[1] - 5 >= range[1])
							yPosition -= runSpeed;
						else
							yPosition -= enemyBox[1] - range[1];
					} else if (enemyBox[1] + enemyBox[3] + 5 <= range[1] + range[3]) {
						yPosition += runSpeed;
					} else {
						yPosition += range[1] + range[3] - (enemyBox[1] + enemyBox[3]);
					}
				}
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);
			}
		} else if (actState == ACT_appear) {
			actState = ACT_WALK;
		}
	}

	// 套装加成：同一套装穿满三件时返回各件的加成数据
	public short[][] suitAddValue() {
		// Looks for a suit with at least three equipped pieces sharing the suit id in element 1 of
		// their Equip.eqType row. Each piece counts itself, and if several suits qualify the last
		// one found wins. Every item's isHaveSuit is cleared first. The chosen suit's pieces are
		// then flagged and their Equip.eqSuitArr rows collected, one per piece; the getters read
		// each row as {category code, value}. Returns null when no suit qualifies.
		short[][] addArr = null;
		int suitIndex = -1;
		byte i;
		for (i = 0; equip != null && i < equip.length; i++) {
			if (equip[i] != null) {
				equip[i].isHaveSuit = false;
				int index = Equip.getEqNumberIndex(equip[i].number);
				if (Equip.eqType[index].length > 1) {
					byte count = 0;
					for (byte j = 0; equip != null && j < equip.length; j++) {
						if (equip[j] != null) {
							int index_1 = Equip.getEqNumberIndex(equip[j].number);
							if (Equip.eqType[index_1].length > 1
									&& Equip.eqType[index][1] == Equip.eqType[index_1][1]) {
								count++;
								if (count == 3) {
									suitIndex = index;
									break;
								}
							}
						}
					}
				}
			}
		}
		if (suitIndex != -1) {
			int suitId = Equip.eqType[suitIndex][1];
			for (i = 0; equip != null && i < equip.length; i++) {
				if (equip[i] != null) {
					int index = Equip.getEqNumberIndex(equip[i].number);
					if (Equip.eqType[index].length > 1 && suitId == Equip.eqType[index][1]) {
						equip[i].isHaveSuit = true;
						if (addArr == null) {
							addArr = new short[1][];
							addArr[addArr.length - 1] = Equip.eqSuitArr[index];
						} else {
							short[][] tmp = new short[addArr.length + 1][];
							System.arraycopy(addArr, 0, tmp, 0, addArr.length);
							tmp[tmp.length - 1] = Equip.eqSuitArr[index];
							addArr = tmp;
						}
					}
				}
			}
		}
		return addArr;
	}
	
	/**
	 * Indexed by the STATUS_ constants; the stat getters take the base and added values from it.
	 */
	int[] statusData;
	Item choosedGoodsOfBattle; // 进入战斗时，主角身上的哪个物品被选中
	Skill choosedSkillOfBattle; // 进入战斗 选择技能
	Tgcc choosedTgccOfBattle; // 进入战斗 选择通灵残次
	short index_choosedSkill;
	short index_choosedTgcc;
	short index_choosedItem;
	short index_choosedCall;
	int curTime_battleCommand = 0;
	int totalTime_battleCommand;
	long startTime_battleCommand;
	int curTime_battleCommand1;
	Skill fpSkill; // 用来记录 当前释放技能
	short skillNumBattleChoosed;
	/**
	 * The getBattleTotal* methods read it at the category codes 2 to 6.
	 */
	short[] addAbilitysOfBattleTemp; // 加属性技能：存放当前连续回合--提供使用 结束战斗改为0
	short[] round_addAbilitysOfBattleTemp;
	byte round_stop;
	byte index_choosedTypeOfSkillOrTgcc;
	boolean isATKed; // 是否遭到攻击
	boolean dodgeSuccess; // 躲闪是否成功
	byte playerNextAct; // 主角下一步即将摆出的State
	boolean isLostMoney;
	Skill soSkill; // 通灵技能

}
