/*
 * Draws a black screen transition on each paint call, in one of four styles picked by setType:
 * sliding pillars, a grid of squares, vertical blinds, or horizontal bands. setType must come
 * first, because setFadeIn and setFadeOut choose the starting fadeX from the type. fadeX is the
 * shared progress counter, and each paint advances it. When a style reaches its end,
 * showFadeInOver or showFadeOutOver resets fadeX, clears the flag, shows or hides enemy sprites
 * according to EventManager flags, and either advances the event script or starts the game.
 */
import javax.microedition.lcdui.Graphics;

public final class FadeEffect {
	private static byte TYPE_PILLAR = 0;
	private static byte TYPE_blind1 = 1;
	private static byte TYPE_blind2 = 2;
	private static byte TYPE_WaveDown = 3;
	static byte COUNT = 4;
	private int fadeX;
	private boolean showFadeIn;
	private boolean showFadeOut;
	private short toSceneNum;
	private short toScenePos;
	private byte type;

	public void setType(int type) {
		this.type = (byte) type;
	}

	/**
	 * Cell size in pixels for the square, blind and band styles.
	 */
	private int blindW = 30;

	public void setFadeIn() {
		showFadeIn = true;
		showFadeOut = false;
		// TYPE_blind2 and TYPE_WaveDown keep the current fadeX, which starts at 0 and is reset to
		// 0 by both finishing methods.
		if (type == TYPE_PILLAR) {
			fadeX = 0;
		} else if (type == TYPE_blind1) {
			fadeX = blindW;
		}
	}

	public void setFadeOut() {
		showFadeIn = false;
		showFadeOut = true;
		if (type == TYPE_PILLAR) {
			// Pillar fade-out starts one screen width off the left edge and slides right until
			// fadeX reaches 0.
			fadeX = -SceneCanvas.self.getWidth();
		} else if (type == TYPE_blind1) {
			fadeX = 0;
		} else {
			fadeX = 0;
		}
	}

	public boolean inFading() {
		return showFadeIn || showFadeOut;
	}

	private void setSceneAfterFadeOut(int num, int pos) {
		toSceneNum = (short) num;
		toScenePos = (short) pos;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		if (type == TYPE_PILLAR) {
			if (showFadeIn) {
				int colSpace = 20;
				// Four bars 4, 8, 12 and 16 px wide, spaced 20 px apart, lead a solid block at
				// fadeX + 80. fadeX moves 20 px per paint, so on a 240 px screen the reveal ends
				// after 13 paints, at fadeX 260.
				g.fillRect((int) fadeX, 0, 4, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace), 0, 8, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace * 2), 0, 12, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace * 3), 0, 16, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace * 4), 0, SceneCanvas.self.getWidth(),
						SceneCanvas.self.getHeight());

				fadeX += colSpace;
				if (fadeX > SceneCanvas.self.getWidth()) {
					showFadeInOver();
				}
			} else if (showFadeOut) {
				// The end check runs before drawing, so the finishing paint still draws the full
				// black screen at fadeX 0.
				if (fadeX >= 0) {
					showFadeOutOver();
				}
				int colSpace = 20;
				g.fillRect((int) (fadeX), 0, 4, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace), 0, 8, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace * 2), 0, 12, SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + colSpace * 3), 0, 16, SceneCanvas.self.getHeight());

				g.fillRect((int) (fadeX), 0, SceneCanvas.self.getWidth(),
						SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + SceneCanvas.self.getWidth() + colSpace - 16), 0, 16,
						SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + SceneCanvas.self.getWidth() + colSpace * 2 - 12), 0, 12,
						SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + SceneCanvas.self.getWidth() + colSpace * 3 - 8), 0, 8,
						SceneCanvas.self.getHeight());
				g.fillRect((int) (fadeX + SceneCanvas.self.getWidth() + colSpace * 4 - 4), 0, 4,
						SceneCanvas.self.getHeight());
				// Clamping to 0 makes the slide land exactly on 0 instead of passing it.
				if (fadeX + colSpace <= 0) {
					fadeX += colSpace;
				} else {
					fadeX = 0;
				}
			}
		} else if (type == TYPE_blind1) {
			// The +1 covers the partial cell at each edge; every cell is filled from its top-left
			// corner with a square fadeX pixels wide.
			byte columns = (byte) (SceneCanvas.self.width / blindW + 1);
			byte rows = (byte) (SceneCanvas.self.height / blindW + 1);

			if (showFadeIn) {
				for (int i = 0; i < columns; i++) {
					for (int j = 0; j < rows; j++) {
						g.fillRect(blindW * i, blindW * j, fadeX, fadeX);
					}
				}
				// Squares shrink 3 px per paint from 30. Paints at fadeX 30, 27 and so on down to
				// 0 take 11 paints, and then fadeX -3 ends the fade.
				fadeX -= 3;
				if (fadeX < 0) {
					showFadeInOver();
				}
				return;
			} else if (showFadeOut) {
				for (int i = 0; i < columns; i++) {
					for (int j = 0; j < rows; j++) {
						g.fillRect(blindW * i, blindW * j, fadeX, fadeX);
					}
				}
				fadeX += 3;
				// Squares grow from 0 to 30 over 11 paints; 33 passes blindW and ends the fade.
				if (fadeX > blindW) {
					fadeX = 0;
					showFadeOutOver();
				}
				return;
			}
		} else if (type == TYPE_blind2) {

			// Rounds up so a partial blind at the right edge is drawn: a width of 240 gives 8
			// blinds and 250 gives 9.
			int count = SceneCanvas.self.width / blindW;
			if (SceneCanvas.self.width % blindW != 0) {
				count++;
			}
			if (showFadeIn) {
				for (int i = 0; i < count; i++) {
					// Each blind is blindW - fadeX wide. fadeX runs 0 to 33 over 12 paints before
					// 36 ends the fade, and fillRect draws nothing at fadeX 30 and 33, where the
					// width is zero or less.
					g.fillRect(blindW * i, 0, blindW - fadeX, SceneCanvas.self.height);
				}
				fadeX += 3;
				if (fadeX >= blindW + 3 * 2) {
					showFadeInOver();
				}
				return;
			} else if (showFadeOut) {
				for (int i = 0; i < count; i++) {
					g.fillRect(blindW * i, 0, fadeX, SceneCanvas.self.height);
				}
				fadeX += 3;
				if (fadeX >= blindW + 3 * 2) {
					fadeX = 0;
					showFadeOutOver();
				}
				return;
			}
		} else if (type == TYPE_WaveDown) {
			if (showFadeIn) {
				// The band at row num-1-i is blindW - fadeX - i tall. With num 10, the top band (i
				// 9) is gone once fadeX reaches 21 and the bottom band at 30, so the screen clears
				// from top to bottom.
				int num = SceneCanvas.self.height / blindW;
				for (int i = 0; i < num; i++) {
					g.setClip(0, (num - 1 - i) * blindW, SceneCanvas.self.width, blindW - fadeX
							- i);
					g.fillRect(0, (num - 1 - i) * blindW, SceneCanvas.self.width, blindW - fadeX
							- i);
				}
				fadeX += 3;
				if (fadeX >= blindW + 3 * 2) {
					showFadeInOver();
				}
				return;
			} else if (showFadeOut) {
				int num = SceneCanvas.self.height / blindW;
				for (int i = 0; i < num; i++) {
					// Band i grows as fadeX - i, so the top band appears at fadeX 3 and band 9
					// only after fadeX passes 9, covering the screen downward.
					g.setClip(0, blindW * i, SceneCanvas.self.width, fadeX - i);
					g.fillRect(0, blindW * i, SceneCanvas.self.width, fadeX - i);
				}
				fadeX += 3;
				if (fadeX >= blindW + 3 * 2) {
					fadeX = 0;
					showFadeOutOver();
				}
				return;
			}
		}
	}

	/**
	 * Only sprites with layerType 1 are cast to MySprite, so that layer type must hold MySprite
	 * objects. Without clearEnemy, the fade-out hands control to game.start() instead of the
	 * script.
	 */
	public void showFadeOutOver() {
		fadeX = 0;
		showFadeOut = false;
		if (EventManager.clearEnemy) {
			for (short i = 0; SceneCanvas.self.game.spriteLayer != null
					&& SceneCanvas.self.game.spriteLayer.sprites != null
					&& i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
				if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
						&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1
						&& ((MySprite) SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType == 3) {
					SceneCanvas.self.game.spriteLayer.sprites[i].visible = false;
				}
			}
			EventManager.clearEnemy = false;

			if (SceneCanvas.self.game.eventManager != null) {
				SceneCanvas.self.game.eventManager.nextScript(0, 24);
			}
		} else {
			SceneCanvas.self.game.start();
		}
	}

	/**
	 * When showEnemy is set, shows the enemy sprites that a clearing fade-out hides. The script
	 * resumes whenever an event manager exists.
	 */
	public void showFadeInOver() {
		fadeX = 0;
		showFadeIn = false;
		if (EventManager.showEnemy) {
			EventManager.showEnemy = false;
			if (SceneCanvas.self.game.spriteLayer != null
					&& SceneCanvas.self.game.spriteLayer.sprites != null) {
				for (short i = 0; i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
					if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
							&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1
							&& ((MySprite) SceneCanvas.self.game.spriteLayer.sprites[i]).spriteType == 3) {
						SceneCanvas.self.game.spriteLayer.sprites[i].visible = true;
					}
				}
			}
		}

		if (SceneCanvas.self.game.eventManager != null) {
			SceneCanvas.self.game.eventManager.nextScript(0, 24);
		}
	}
}
