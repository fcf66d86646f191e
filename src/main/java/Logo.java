/*
 * Shows a configured sequence of start-up logos, each either an image or a .av animation, one per
 * paint call. Each logo is loaded on its first paint. An image starts its timer at once, and an
 * animation plays through before its timer starts. nextLogo moves to the next logo once the
 * configured time has passed. After the last logo, control goes to sound settings or to the menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Logo {
	private Image logo;

	private byte logoIndex;

	private Animate logoSp;

	private long startTime;

	private boolean timerOn;

	/** LOGO图片 */
	private String[] LOGOS;

	private short[] logoTime;

	private int[] logoBgColor;

	private boolean[] haveLoad;

	public Logo() {
		// If SmsConfig has logos, its list, times and colours are used in place of Config's.
		if(SmsConfig.logos != null){
			LOGOS = SmsConfig.logos;
			logoTime = SmsConfig.logoTime;
			logoBgColor = SmsConfig.logoBgColor;
		} else {
			LOGOS = Config.logos;
			logoTime = Config.logoTime;
			logoBgColor = Config.logoBgColor;
		}
		if (LOGOS != null) {
			haveLoad = new boolean[LOGOS.length];
		}
	}

	protected void keyPressed(int keyCode) {
		// A key press skips the logos only when debugging is allowed.
		if (Config.alowDebug) {
			if (Config.allowMusic) {
				Main.self.showSoundSet();
			} else {
				Main.self.showMenu();
			}
		}
	}

	public void paint(Graphics g) {
		if (logoBgColor != null) {
			g.setColor(logoBgColor[logoIndex]);
		} else {
			g.setColor(0xff9000);
		}
		g.setClip(0, 0, (SceneCanvas.self.getWidth()), SceneCanvas.self.getHeight());
		g.fillRect(0, 0, (SceneCanvas.self.getWidth()), SceneCanvas.self.getHeight());
		// haveLoad keeps each logo from being loaded more than once.
		if (!haveLoad[logoIndex]) {
			if (LOGOS[logoIndex].toLowerCase().endsWith(".av")) {
				logoSp = new Animate();
				logoSp.readFile(LOGOS[logoIndex], 1);
				logoSp.setPosition((SceneCanvas.self.getWidth()) / 2, (SceneCanvas.self.getHeight()) / 2);
			} else if (LOGOS[logoIndex].toLowerCase().endsWith(".gf")
					|| LOGOS[logoIndex].toLowerCase().endsWith(".png")) {
				logo = Pool.getImageFromPool(LOGOS[logoIndex], 0);
				startTime = System.currentTimeMillis();
			}
			haveLoad[logoIndex] = true;
		}
		if (LOGOS[logoIndex].toLowerCase().endsWith(".gf") || LOGOS[logoIndex].toLowerCase().endsWith(".png")) {
			if (logo != null) {
				g.drawImage(logo, SceneCanvas.self.getWidth() / 2, SceneCanvas.self.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			nextLogo();
		} else if (LOGOS[logoIndex].toLowerCase().endsWith(".av")
				&& logoSp != null) {
			logoSp.paint(g);
			if (logoSp.getFrame() < logoSp.getFrameLength(0) - 1) {
				if(SceneCanvas.self.threadStep % 3 == 0){
					logoSp.nextFrame(false);
				}
			} else {
				nextLogo();
			}
		}
	}

	/**
	 * The first call only starts the timer, and later calls compare the elapsed time with
	 * logoTime. For example, with 2000, the logo advances on the first paint after 2 s.
	 */
	private void nextLogo() {
		if (!timerOn) {
			startTime = System.currentTimeMillis();
			timerOn = true;
		} else if (System.currentTimeMillis() - startTime > logoTime[logoIndex]) {
			if (logoIndex < LOGOS.length - 1) {
				logoIndex++;
				timerOn = false;
			} else {
				if (Config.allowMusic) {
					Main.self.showSoundSet();
				} else {
					Main.self.showMenu();
				}
			}
		}
	}
}
