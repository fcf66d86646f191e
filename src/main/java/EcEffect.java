/*
 * Draws a sprite breaking apart. The owner's height is cut into strips splitH pixels tall, and
 * each strip is drawn through its own clip rectangle with the owner shifted left or right by a
 * growing offset. paint draws the strips and randomly hides some of them. move advances the offset
 * and clears visible once it reaches half the owner's width. Battle sprites use bxPosition,
 * byPosition and battleani; others use xPosition, yPosition and either ani or roleImg. The static
 * helpers grow and shrink arrays of effects.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 单位分割消散效果
 * */
public final class EcEffect {
	private MySprite owner;
	private short splitNum; // 单位、战斗单位被分割的数量
	private byte splitH = 3; // 被分割的高度
	private byte[] splitDir; // 被分割部分的方向，目前有两个方向0，1
	private boolean[] splitVisible; // 被分割部分的显示状态
	private boolean isBattleSprite;// 区分是否是战斗单位使用的标志位
	boolean visible;
	private final byte moveSpeed = 6;
	/**
	 * Horizontal shift of every strip; it grows by moveSpeed on each move call.
	 */
	private short offx = 0;

	/**
	 * Leaves owner null and visible false, so paint draws nothing.
	 */
	public EcEffect() {
	}

	public EcEffect(MySprite ownerLayer, boolean isBattle) {
		owner = ownerLayer;
		if (owner != null) {
			// Integer division, so for height 40 there are 13 strips covering 39 rows.
			splitNum = (short) (owner.height / splitH);
			splitDir = new byte[splitNum];
			splitVisible = new boolean[splitNum];
			for (short i = 0; i < splitNum; i++) {
				splitDir[i] = (byte) MyTools.getRandInt(0, 1);
				splitVisible[i] = true;
			}
			isBattleSprite = isBattle;
			visible = true;
		}
	}

	public void paint(Graphics g) {
		if (visible) {
			// The clip is saved because each strip replaces it, and it is restored after the loop.
			int clipx = g.getClipX();
			int clipy = g.getClipY();
			int clipw = g.getClipWidth();
			int cliph = g.getClipHeight();

			if (Config.debug && owner != null) {
				g.setColor(0xff);
				if (isBattleSprite) {
					g.drawRect(owner.bxPosition - owner.width / 2,
							owner.byPosition - owner.height, owner.width,
							owner.height);
				} else {
					g.drawRect(owner.xPosition - owner.width / 2, owner.yPosition
							- owner.height, owner.width, owner.height);
				}
			}
			for (short i = 0; owner != null && splitVisible != null
					&& i < splitNum; i++) {
				if (splitVisible[i]) {
					// The owner is anchored at its bottom, so its top is yPosition - height. Strip
					// i starts splitH*i below that.
					int clipY = owner.yPosition - owner.height + splitH * i;
					if (isBattleSprite) {
						clipY = owner.byPosition - owner.height + splitH * i;
					}

					if (Config.debug) {
						g.setColor(0xff0000);
						if (isBattleSprite) {
							g.drawRect(owner.bxPosition - owner.width / 2, clipY,
									owner.width, splitH);
						} else {
							g.drawRect(owner.xPosition - owner.width / 2, clipY,
									owner.width, splitH);
						}
					}

					if (isBattleSprite) {
						g.setClip(owner.bxPosition - owner.width / 2, clipY,
								owner.width, splitH);
					} else {
						g.setClip(owner.xPosition - owner.width / 2, clipY,
								owner.width, splitH);
					}

					if (isBattleSprite) {
						if (owner.battleani != null) {
							// Direction 0 draws the strip shifted left by offx, 1 shifts it right.
							if (splitDir[i] == 0) {
								owner.battleani.setPosition(owner.bxPosition - offx,
										owner.byPosition);
								owner.battleani.paint(g);
							} else if (splitDir[i] == 1) {
								owner.battleani.setPosition(owner.bxPosition + offx,
										owner.byPosition);
								owner.battleani.paint(g);
							}
						}
					} else {
						if (owner.ani != null) {
							if (splitDir[i] == 0) {
								owner.ani.setPosition(owner.xPosition - offx,
										owner.yPosition);
								owner.ani.paint(g);
							} else if (splitDir[i] == 1) {
								owner.ani.setPosition(owner.xPosition + offx,
										owner.yPosition);
								owner.ani.paint(g);
							}
						} else {
							if (splitDir[i] == 0) {
								g.drawImage(owner.roleImg, owner.xPosition - offx,
										owner.yPosition, Graphics.HCENTER
												| Graphics.BOTTOM);
							} else if (splitDir[i] == 1) {
								g.drawImage(owner.roleImg, owner.xPosition + offx,
										owner.yPosition, Graphics.HCENTER
												| Graphics.BOTTOM);
							}
						}
					}
				}
				// 随机隐藏部分分割条
				if (splitVisible[i]) {
					// The strip is hidden after this frame's draw. Nothing sets it visible again,
					// so it stays gone.
					if (MyTools.getRandInt(0, 100) < 16) {
						splitVisible[i] = false;
					}
				}
			}
			g.setClip(clipx, clipy, clipw, cliph);
		}
	}

	public void move() {
		if (owner != null) {
			// For example, width 48 gives clearx 24: offx reaches 6, 12, 18, 24, so the 4th call
			// hides the effect.
			offx += moveSpeed;
			short clearx = (short) (owner.width / 2);
			if (offx >= clearx) {
				visible = false;
			}
		}
	}

	public static EcEffect[] addToEcEffectArr(EcEffect[] ecEffectArr,
			EcEffect ecEffect) {
		EcEffect[] tmp;
		// A new array is always returned, and a null input yields a one-element array.
		if (ecEffectArr == null) {
			tmp = new EcEffect[] { ecEffect };
		} else {
			tmp = new EcEffect[ecEffectArr.length + 1];
			System.arraycopy(ecEffectArr, 0, tmp, 0, ecEffectArr.length);
			tmp[tmp.length - 1] = ecEffect;
		}
		return tmp;
	}

	public static EcEffect[] removeOneFromEcEffectArr(EcEffect[] ecEffectArr,
			int index) {
		// Returns null for a null or single-element array whatever the index. Otherwise the shift
		// below also changes the caller's array.
		if (ecEffectArr == null || ecEffectArr.length == 1) {
			return null;
		}
		for (int i = index; i < ecEffectArr.length - 1; i++) {
			ecEffectArr[i] = ecEffectArr[i + 1];
		}
		EcEffect[] tmp = new EcEffect[ecEffectArr.length - 1];
		System.arraycopy(ecEffectArr, 0, tmp, 0, ecEffectArr.length - 1);
		return tmp;
	}

}
