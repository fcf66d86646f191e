import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
	ScrollPan skillOrItemPans;//跳出框内滚动pan
	private Image img_openBoxTitle;
	private Image img_winWord;
	private Animate av_winStar;
	static byte bState;

	
	MySprite[] roles;
	byte enemyCount;
	MySprite[] enemySprite;

	private Animate allDieEffect;
	private short[][] step_allDieEffect;
	private short[][] step_allDieEffectAtked;
	private byte counter_allDieEffectStep;
	private boolean turnTimerOnAllDie;
	private boolean cityShock;
	
	private boolean turnTimerOn;
	private BloodNumber[] bloodNumberArr;
	MySprite curRole;//当前角色
	boolean autoBattle;
	boolean isOpened;
	static Image img_blackBg;
	public static void drawBlackBg(Graphics g,int[] bigBox,int[] smallBox) {
		if( bigBox == null )
			return;
		
		if( smallBox == null ) {
			drawBlackBg(g, bigBox[0],bigBox[1],bigBox[2],bigBox[3]);
			return;
		}

		if( Config.debug ) {
			//画出要剪切的边界
			g.setColor(0xff0000);
			g.drawRect(smallBox[0],smallBox[1],smallBox[2],smallBox[3]);
		}

		// The four strips are only drawn when smallBox lies fully inside bigBox; otherwise nothing
		// is drawn at all. Together they cover bigBox minus smallBox: the left strip, the top, the
		// right of the hole, and the bottom.
		if( smallBox[0] >= bigBox[0] ) {
			if( (smallBox[0] + smallBox[2]) <= (bigBox[0] + bigBox[2]) )	{//smallBox在bigBox内
				if( smallBox[1] >= bigBox[1] ) {
					if( (smallBox[1] + smallBox[3]) <= (bigBox[1] + bigBox[3]) ) {//smallBox在bigBox内
						if( img_blackBg == null ) {
							img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png",0);
						}
						if( img_blackBg != null ) {
							int[] box1 = new int[]{bigBox[0],bigBox[1],smallBox[0]-bigBox[0],bigBox[3]};
							int[] box2 = new int[]{
								smallBox[0],
								bigBox[1],
								(bigBox[0]+bigBox[2]-smallBox[0]),
								smallBox[1]-bigBox[1]
							};
				    	   int[] box3 = new int[]{
				    	         smallBox[0]+smallBox[2],
				    	         smallBox[1],
				    	         (bigBox[0]+bigBox[2]-smallBox[0]-smallBox[2]),smallBox[3]
				    	         };
				    	         int[] box4 = new int[]{smallBox[0],smallBox[1]+smallBox[3],
				    	         (bigBox[0]+bigBox[2]-smallBox[0]),
				    	         (bigBox[1]+bigBox[3]-smallBox[1]-smallBox[3])
				    	         };
				    	   
							// box1
							g.setClip(box1[0], box1[1], box1[2], box1[3]);
			    	        byte i=0,j=0;
			    	        int w_t,h_t,x,y;
			    	         // The tile count rounds up, so a 50-pixel strip with 16-pixel tiles
			    	         // needs 4 tiles; the clip cuts off the overflow of the last one. A
			    	         // strip of zero width or height draws no tiles.
			    	         w_t = box1[2]/img_blackBg.getWidth() +(box1[2] % img_blackBg.getWidth() != 0 ? 1 : 0);
			    	         h_t = box1[3]/img_blackBg.getHeight() +(box1[3] % img_blackBg.getHeight() != 0 ? 1 : 0);
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box1[0] + (img_blackBg.getWidth() * i);
			    	                 y = box1[1] + (img_blackBg.getHeight() * j);
			    	                 // Anchor 20 is TOP|LEFT.
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         // The clip is reset to the full canvas after each strip so the next
			    	         // setClip is not limited by the previous one.
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box2
			    	         g.setClip(box2[0], box2[1], box2[2], box2[3]);
			    	         w_t = box2[2] /img_blackBg.getWidth() +(box2[2]%img_blackBg.getWidth() != 0 ? 1 : 0 );
			    	         h_t = box2[3] /img_blackBg.getHeight() +(box2[3]%img_blackBg.getHeight() != 0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box2[0] + (img_blackBg.getWidth() * i);
			    	                 y = box2[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box3
			    	         g.setClip(box3[0], box3[1], box3[2], box3[3]);
			    	         w_t = box3[2] /img_blackBg.getWidth() +(box3[2]%img_blackBg.getWidth() != 0 ? 1 : 0 );
			    	         h_t = box3[3] /img_blackBg.getHeight() +(box3[3]%img_blackBg.getHeight() != 0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box3[0] + (img_blackBg.getWidth() * i);
			    	                 y = box3[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box4
			    	         g.setClip(box4[0], box4[1], box4[2], box4[3]);
			    	         w_t = box4[2]/img_blackBg.getWidth() +(box4[2]%img_blackBg.getWidth()!=0 ? 1 : 0 );
			    	         h_t = box4[3]/img_blackBg.getHeight() +(box4[3]%img_blackBg.getHeight()!=0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box4[0] + (img_blackBg.getWidth() * i);
			    	                 y = box4[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
							
						}
					}
				}
			}
		}
	}
	
	/** 增加战斗中 非一时性 附加属性 */
	private void addAbilitysOfBattleTemp(MySprite role,int ability_index,int value,int round) {
		// Both arrays are created together with 7 slots, so ability_index must be from 0 to 6.
		if( role.addAbilitysOfBattleTemp == null ) {
			role.addAbilitysOfBattleTemp = new short[7];
			role.round_addAbilitysOfBattleTemp = new short[7];
		}
		if( value < 0 ) {
			// A negative value is dropped entirely when the pearl value for index 4 is negative,
			// so no debuff is stored and its round count is left as it was.
			if( Pearl.pearlAddValue(role,4) < 0 ) {//免疫
				return;
			}
		}
		if( role.addAbilitysOfBattleTemp != null && role.round_addAbilitysOfBattleTemp != null ) {
			//这次增加的值与之前叠加的值符号相同(都是 增益 或者 减益)，那么取最大的
			if( role.addAbilitysOfBattleTemp[ability_index] > 0 ) {
				if( value > 0 ) {//这次增益
					if( (value> role.addAbilitysOfBattleTemp[ability_index]) ) {
						role.addAbilitysOfBattleTemp[ability_index] = (short)value;
					}
				} else {//这次减益
					role.addAbilitysOfBattleTemp[ability_index] += value;
				}
			} else {
				if( value < 0 ) {//这次减益
					if( value < role.addAbilitysOfBattleTemp[ability_index] ) {
						role.addAbilitysOfBattleTemp[ability_index] = (short)value;
					}
				} else {//这次增益
					role.addAbilitysOfBattleTemp[ability_index] += value;
				}		
			}
			// The round count is replaced on every call, even when the stored value itself did not
			// change.
			role.round_addAbilitysOfBattleTemp[ability_index] = (short)round;
		}
	}
	
	private void initBoxPan() {
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.isDrawBattleBox = true;
		boolean isHaveBoss = false;
		String content = Tools.readUTFFile("/data/gift.txt");
		int lv_enemyMax = 30;
		for( byte j=0;enemySprite!= null&&j<enemySprite.length;j++ ) {
			if( enemySprite[j].enemy.isBoss == 1 ) {
				isHaveBoss = true;
			}
			// Enemy level in enBaseData[9] picks the tier key used in gift.txt: 30 for level 30 or
			// below, 60 for 31 to 60, and 90 for anything higher, which ends the scan because no
			// tier is higher.
			if( enemySprite[j].enemy.enBaseData[9] > 30 && enemySprite[j].enemy.enBaseData[9] <= 60 ) {
				if( lv_enemyMax < 60 ) {
					lv_enemyMax = 60;
				}
			} else if( enemySprite[j].enemy.enBaseData[9] > 60 ) {
				lv_enemyMax = 90;
				break;//取最高级别
			}
		}
		byte[] rateOfBox = new byte[3];
		rateOfBox[0] = 60;
		rateOfBox[1] = 30;
		rateOfBox[2] = 10;
		if( isHaveBoss ) {
			rateOfBox = new byte[3];
			rateOfBox[0] = 30;
			rateOfBox[1] = 40;
			rateOfBox[2] = 30;
		}
		byte count_box = 4;
		byte[] rateOfGoods = new byte[3];
		rateOfGoods[0] = 30;
		rateOfGoods[1] = 40;
		rateOfGoods[2] = 30;
		// Four boxes are rolled. rate and ran_type are 0 to 99, and each table adds up to 100, so
		// every roll lands in a tier and a goods type.
		for( byte i=0;i<count_box;i++ ) {
			byte type_box = 0;//宝箱档次
			int rate = Math.abs(SceneCanvas.ran.nextInt()%100);
			if( rate < rateOfBox[0] ) {
				type_box = 0;
			} else if( rate < (rateOfBox[0]+rateOfBox[1]) ) {
				type_box = 1;
			} else if( rate < (rateOfBox[0]+rateOfBox[1]+rateOfBox[2]) ) {
				type_box = 2;
			}
			int ran_type = Math.abs(SceneCanvas.ran.nextInt()%100);
			if( ran_type < rateOfGoods[0] ) {//item
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"ItemList"+(type_box+1));
				if( listArr != null ) {
					// The index is cast to byte, so a list longer than 127 entries can give a
					// wrong or negative index.
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short itemNumberIndex = Item.getItemNumberIndex(listArr[index_number]);
					if( itemNumberIndex >= 0 ) {
						Item it = new Item(listArr[index_number],1);
						// Items and equipment whose number has no valid index are skipped, so
						// fewer than four boxes can be filled.
						skillOrItemPans.addBattleBoxGoods(it,type_box);
					}
				}
			} else if( ran_type < (rateOfGoods[0]+rateOfGoods[1]) ) {//money
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"MoneyList"+(type_box+1));
				if( listArr != null ) {
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					skillOrItemPans.addBattleBoxMoney(listArr[index_number],type_box);
				}
			} else if( ran_type < (rateOfGoods[0]+rateOfGoods[1]+rateOfGoods[2]) ) {//equip
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"EquipList"+(type_box+1));
				if( listArr != null ) {
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short equipNumberIndex = Equip.getEqNumberIndex(listArr[index_number]);
					if( equipNumberIndex >= 0 ) {
						Equip equip = new Equip(listArr[index_number],0);
						skillOrItemPans.addBattleBoxEquip(equip,type_box);
					}
				}
			}
		}
		skillOrItemPans.selectedIndex = 0;
	}
	private void drawOpenBox(Graphics g) {
		// The resources are loaded only once per null title image; if the star animation is kept,
		// it is made visible again and rewound to frame 0 here.
		if( img_openBoxTitle == null ) {
			img_openBoxTitle = Pool.getImageFromPool("/battle/240menust57.png",0);
			if( av_winStar == null ) {
				av_winStar = new Animate();
				av_winStar.readFile("/sys/syslevelup01.av", "/sys/pics", 0);
			} else {
				av_winStar.visible = true;
				av_winStar.setFrame(0);
			}
			if( img_winWord == null ) {
				img_winWord = Pool.getImageFromPool("/battle/240menust40.png",0);
			}
		}
		drawBlackBg(g,0,0,SceneCanvas.self.width,SceneCanvas.self.height);
		int y_img_openBoxTitle = 30;
		if( img_openBoxTitle != null ) {
			g.drawImage(img_openBoxTitle,SceneCanvas.self.width/2,y_img_openBoxTitle, 17);
			if( av_winStar != null&&img_winWord != null ) {
				av_winStar.paint(g,SceneCanvas.self.width/2-img_winWord.getWidth()/2,y_img_openBoxTitle);
				av_winStar.paint(g,SceneCanvas.self.width/2+img_winWord.getWidth()/2,y_img_openBoxTitle);
				// The stars hide after their last frame and advance only on every other thread
				// step.
				if( av_winStar.getFrame() == av_winStar.getFrameLength(av_winStar.getActID())-1 ) {
					av_winStar.visible = false;
				}
				if( SceneCanvas.self.threadStep % 2 == 0 ) {
					av_winStar.nextFrame(false);
				}
			}
		}
		int x_pan = 25;
		if( SystemPan.width == 360&&SystemPan.height == 360 ) {
			x_pan = 50;
		} else if( SystemPan.width == 320&&SystemPan.height == 240 ) {
			x_pan = 80;
		}
		// img_openBoxTitle is used here without a null check, so this needs the title image to
		// have loaded.
		int y_pan = img_openBoxTitle.getHeight()+y_img_openBoxTitle+10;
		int w_pan = SceneCanvas.self.width - x_pan*2;
		int y_noteBg = SceneCanvas.self.height-60;
		if( SystemPan.width == 320&&SystemPan.height == 240 ) {
			y_noteBg = SceneCanvas.self.height-45;
		}
		int h_pan = (y_noteBg-y_pan)-5;
		skillOrItemPans.setRowH_ColumnW(w_pan,37);
		skillOrItemPans.setPanArea(x_pan,y_pan,w_pan,h_pan);
		skillOrItemPans.paint(g);
		
		SystemPan.drawMenuBg(g,0,y_noteBg,SceneCanvas.self.width);
		String str_note = "超幸运，神马都有！上下方向键选择，O键选中1个神秘宝箱吧！";
		if( isOpened ) {
			str_note = "之后战斗奖励更加丰厚，好运将属于大侠您！O键继续。";
		}
		int x_msg = 8;
		int y_msg = y_noteBg + (SystemPan.menuBg_h - Tools.FONT_ROW_SPACE)/2;
		int w_msgArea = SceneCanvas.self.width - x_msg*2;
			if( Tools.myFont.stringWidth(str_note) > w_msgArea ) {
				MyTools.drawScrollText(g,str_note,x_msg,y_msg,w_msgArea,Tools.FONT_ROW_SPACE,8,1,0xffffff);
			} else {
				g.setColor(0xffffff);
				g.drawString(str_note,w_msgArea/2+x_msg,y_msg,Graphics.TOP|Graphics.HCENTER);
			}

	}

	private void addFp(MySprite role,int value) {
		if (roles == null) {
			return;
		}
		role.fp += value;
		// fp is held between 0 and 300.
		if (role.fp > 300) {
			role.fp = 300;
		} else if (role.fp < 0) {
			role.fp = 0;
		}
	}

	public void loadAllDieEffectResource() {
		if( Config.isClearPool ) {
			Pool.clearAll();
		}
		step_allDieEffectAtked = null;
		step_allDieEffect = null;
		allDieEffect = null;
		// -1 means no step yet; turnTimerAllDie raises it by one on each tick while
		// turnTimerOnAllDie is set, so the first drawn step is 0.
		counter_allDieEffectStep = -1;
		String skillFile = Tools.readUTFFile("/skill/btsk10.txt");
		if( skillFile != null ) {
			if( allDieEffect == null ) {
				String avPath = Tools.getStrProperty(skillFile,"av");
				allDieEffect = new Animate();
				allDieEffect.readFile(avPath,"pics",0);
			}
			step_allDieEffect = Tools.getShortLineArrEx2(skillFile,"step:","end","=");
			step_allDieEffectAtked = Tools.getShortLineArrEx2(skillFile,"atked:","end","=");
		}
		// State 11 runs the all-die effect.
		bState = 11;
		turnTimerOnAllDie = true;
		cityShock = true;
	}
	/** 全灭秘技效果 */
	private void drawAllDieEffect(Graphics g) {
		if( allDieEffect != null&&step_allDieEffect != null ) {
			short[][] stepData = step_allDieEffect;
			int fromX = SceneCanvas.self.width/2;
			int fromY = SceneCanvas.self.height/2;
			int toX = fromX;
			int toY = fromY;
			drawEffect(g,allDieEffect,stepData,counter_allDieEffectStep,fromX,fromY,toX,toY);
			// The effect ends once the step counter reaches the frame number in the first column
			// of the last step row; everything the effect loaded is then released and both turn
			// timers and the screen shake are switched off.
			if( counter_allDieEffectStep >= step_allDieEffect[step_allDieEffect.length-1][0] ) {
				counter_allDieEffectStep = -1;
				step_allDieEffectAtked = null;
				step_allDieEffect = null;
				turnTimerOnAllDie = false;
				turnTimerOn = false;
				cityShock = false;
				allDieEffect = null;
				if( Config.isClearPool ) {
					Pool.clearAll();
				}
			}
		}
		// total is the sum of the second column of the "atked" rows, so each row's value is a
		// share of the enemy's enBaseData[1]; for example shares 30, 30 and 40 give total 100, and
		// a row of 30 against 200 deals 200*30/100 = 60.
		int total = 0;
		for( byte k=0;step_allDieEffectAtked!= null&&k<step_allDieEffectAtked.length;k++ ) {
			total += step_allDieEffectAtked[k][1];
		}
		for( byte j=0;step_allDieEffectAtked!= null&&j<step_allDieEffectAtked.length;j++ ) {
			short[][] actionData = step_allDieEffectAtked;
			// Only the first atked row whose frame equals the current counter is applied, because
			// the loop breaks after it; a second row with the same frame number is never used.
			if( actionData[j][0] == counter_allDieEffectStep ) {
				for( byte i=0;enemySprite!= null&&i<enemySprite.length;i++ ) {
					if( enemySprite[i].enemy.enBaseData[0] > 0 ) {
						int curPercentage = actionData[j][1];
						int totalDamage = enemySprite[i].enemy.enBaseData[1];
						int frameDamage = totalDamage*curPercentage/total;
						// This adds the remainder of totalDamage*curPercentage divided by total,
						// not a fraction of it, so for 7*30 against total 100 the hit is 2 + 10 =
						// 12.
						frameDamage += totalDamage*curPercentage%total;
						if( frameDamage == 0 ) continue;//此目标不受攻击
						//计算伤害
						if( enemySprite[i].enemy.enBaseData[0] > 0 ) {
							enemySprite[i].enemy.enBaseData[0] -= frameDamage;
							if( enemySprite[i].enemy.enBaseData[0] < 0 ) {
								enemySprite[i].enemy.enBaseData[0] = 0;
							}
						}
		                //处理被攻击特效
						enemySprite[i].isATKed = true;
		                addAtkedAv(enemySprite[i]);

		                //添加伤害数字
			               int x_bloodNum = enemySprite[i].bxPosition;
			               int y_bloodNum = enemySprite[i].byPosition - enemySprite[i].battleHeight;
			               if (frameDamage != 0) {
			                   bloodNumberArr = BloodNumber.addToBloodNumberArr(
			                         bloodNumberArr, new BloodNumber(-frameDamage,
			                         1, 1, 
			                         x_bloodNum, y_bloodNum, false));
			               }

					}
				}
				break;
			}
		}
	}

	private void turnTimerAllDie() {
		if( turnTimerOnAllDie ) {
			counter_allDieEffectStep++;
		}
	}
	/**
	 * This is a Shell sort by byPosition + yoff. Null entries count as Short.MAX_VALUE so they end
	 * up last. sortOrder is fixed at 0, so orderType has no effect and the order is always
	 * ascending.
	 */
	private void sortSprite(MySprite[] theSprites,int orderType) {
        if (theSprites == null) {
            return;
        }
        //希尔排序法对人物排序
        int n = theSprites.length;
        int yPosition1,
           yPosition2, gap = n / 2;
        int i;
        int j;
        int sortOrder = 0;
        MySprite temp = null;
        while (gap != 0) {
            for (i = gap; i < n; i++) {
                temp = null;
                if (theSprites[i] == null) {
                    yPosition1 = Short.MAX_VALUE;
                } else {
                    temp = theSprites[i];
                    yPosition1 = temp.byPosition + temp.yoff;
                }
                j = i - gap;
                if (theSprites[j] == null) {
                    yPosition2 = Short.MAX_VALUE;
                } else {
                    yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                }
                if (sortOrder == 0) { //asc
                    while (yPosition1 < yPosition2 && (j >= 0) && (j < n)) {
                        theSprites[j + gap] = theSprites[j];
                        j = j - gap;
                        if (j >= 0 && j < n) {
                            if (theSprites[j] == null) {
                                yPosition2 = Short.MAX_VALUE;
                            } else {
                                yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                            }
                        } else {
                            break;
                        }
                    }
                } else { // desc
                    while (yPosition1 > yPosition2 && (j >= 0) && (j < n)) {
                        theSprites[j + gap] = theSprites[j];
                        j = j - gap;
                        if (j >= 0 && j < n) {
                            if (theSprites[j] == null) {
                                yPosition2 = Short.MAX_VALUE;
                            } else {
                                yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                            }
                        } else {
                            break;
                        }
                    }
                }

                // temp is null when the moved entry was null, so null slots are carried along and
                // kept.
                theSprites[j + gap] = temp;
            }
            gap = gap / 2;
        }
    }
	
	private void addAtkedAv(MySprite sprite) {
		Animate ani = new Animate();
		ani.readFile("/battle/btsk01.av","pics",0);
		ani.setPosition(sprite.bxPosition+MyTools.getRandInt(-4,4),sprite.byPosition-sprite.battleHeight/2+MyTools.getRandInt(-4,4));
		sprite.av_atked = MyTools.addToAniArr(sprite.av_atked,ani);
	}
	private void drawAtkedAv(Graphics g,MySprite sprite) {
		if( sprite.av_atked != null ) {
			for( short i=0;i<sprite.av_atked.length;i++ ) {
				if( sprite.av_atked[i] != null ) {
					sprite.av_atked[i].paint(g);
					// Finished hit animations are set to null rather than removed from the array.
					if( sprite.av_atked[i].getFrame() >= sprite.av_atked[i].getFrameLength()-1 ) {
						sprite.av_atked[i] = null;
						continue;
					}
					if( SceneCanvas.self.threadStep % 2 == 0 ) {
						sprite.av_atked[i].nextFrame(false);
					}
				}
			}
		}
	}
	
    public void autoBattle() {
        if( curRole.type_preAct == 0x1 ) {//ATK
            curRole.playerNextAct = 0x0;
            roleStartAct();
        } else if( curRole.type_preAct == 0x2 ) {//Skill
            if( curRole.choosedSkillOfBattle != null ) {
                int mp_need = Skill.getMpOfUse(curRole,curRole.choosedSkillOfBattle.number,curRole.choosedSkillOfBattle.level,(byte)0x1);
                // statusData[5] is compared with the MP cost; if it is short, a plain attack is
                // used instead.
                if( curRole.statusData[5] >= mp_need ) {
                    curRole.playerNextAct = 0x1;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else if( curRole.type_preAct == 0x3 ) {//TGCC
            if( curRole.choosedTgccOfBattle != null ) {
                int mp_need = curRole.choosedTgccOfBattle.getMpOfUse(curRole);
                if( curRole.statusData[5] >= mp_need ) {
                    curRole.playerNextAct = 0x4;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else if( curRole.type_preAct == 0x4 ) {
            autoBattle_ATK();
        } else if( curRole.type_preAct == 0x5 ) {//goods
            if( curRole.choosedGoodsOfBattle != null ) {
                // An item is used only when some stock is left after the uses already counted in
                // this battle, and when its first use type is not 3; otherwise this falls back to
                // a plain attack.
                if( (curRole.choosedGoodsOfBattle.amount-curRole.choosedGoodsOfBattle.amount_battleUse) > 0 && Item.getUseType(curRole.choosedGoodsOfBattle.number)[0][0] != 3 ) {
                    curRole.choosedGoodsOfBattle.amount_battleUse += 1;
                    curRole.playerNextAct = 0x2;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else {
            autoBattle_ATK();
        }
    }

    private void autoBattle_ATK() {
        curRole.targetIndex = new byte[] {10};
        // Targets start at 10, and index minus 10 is the slot in enemySprite. This walks forward
        // past enemies with enBaseData[0] at or below zero and stops at the last slot,
        // enemyCount-1, even if that one is also down.
        while (enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0] <= 0 && curRole.targetIndex[0]-10 < enemyCount-1) {
            curRole.targetIndex[0]++;
        }
        curRole.playerNextAct = 0x0;
        roleStartAct();
    }
}
