/*
 * Runs a load or a save on its own thread while the paint loop calls drawLoading to show progress.
 * For a load, run hands the work to the menu, the battle or the game, whichever exists first in
 * that order. drawLoading picks a random tip once per load and moves an animation across the
 * screen by loadingPercent. For a save, run stores the chosen record, shows a confirmation and
 * detaches itself from the system panel.
 */
import javax.microedition.lcdui.Graphics;

/** 加载读取数据及提示图 */
final class Loading implements Runnable {
	private Thread innerThread;
	private String[] tipArr;
	/**
	 * loadingPercent is read on the paint side while the work runs on the loading thread.
	 */
	byte loadingPercent;// 当前加载进度百分比
	private byte showLoadingPercent;
	
	private Animate loadani;
	
	static final byte LOAD = 0;

	static final byte SAVE = 1;

	byte type;// 加载或保存类型
	
	byte rmsIndex;

	public Loading() {
		// type is still its default 0 (LOAD) while the constructor runs, so the animation is
		// always loaded here.
		if (type == LOAD) {
			loadani = new Animate();
			loadani.readFile("/av/rolefly01.av", "/av/pics", 0);
		}
	}

	public void start() {
		innerThread = new Thread(this);
		innerThread.start();
	}

	public void run() {
		if (type == LOAD) {
			if (SceneCanvas.self.menu != null) {
				SceneCanvas.self.menu.loading();
			} else if (SceneCanvas.self.game != null) {
				if (SceneCanvas.self.game.battle != null) {
					SceneCanvas.self.game.battle.loading();
				} else {
					SceneCanvas.self.game.loading();
				}
			}
			// The reset makes the next load start from zero and choose a fresh tip.
			loadingPercent = 0;
			showLoadingPercent = 0;
			tipArr = null;
		} else {
			GameData.save(rmsIndex);
			String note = "<0xffffff-0x000000>存储完成，已保存到第 "
				+ (rmsIndex + 1) + " 个记录，谢谢支持！</>";
			SceneCanvas.self.showMeg(note, (byte)0, 0);
			SceneCanvas.self.game.systemPan.loading = null;
		}
	}
	
	public void drawLoading(Graphics g) {
		if (type == LOAD) {
			// The tip is chosen only while tipArr is null, so it stays fixed for the whole load.
			if (GameData.tips != null && tipArr == null) {
				int index = Math.abs(SceneCanvas.ran.nextInt())
						% GameData.tips.length;
				String tipStr = GameData.tips[index];
				tipArr = Tools.splitStringByWidth(tipStr,
						SceneCanvas.self.width - 20);
			}
			g.setColor(0);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			showLoadingPercent = loadingPercent;
			int tipY = 10;
			if (tipArr != null) {
				g.setColor(0xfff000);
				for (int i = 0; i < tipArr.length; i++) {
					g.drawString(tipArr[i], SceneCanvas.self.width / 2, (Tools.FONT_ROW_SPACE + 2) * i + tipY, Graphics.TOP | Graphics.HCENTER);
				}
			}
			if (loadani != null) {
				// x runs from 0 to width-40 as the percentage goes from 0 to 100; for example,
				// width 240 at 50% gives 100.
				loadani.setPosition((SceneCanvas.self.width - 40) * showLoadingPercent / 100, SceneCanvas.self.height);
				loadani.setAct(3);
				loadani.paint(g);
				// The animation advances one frame every third step.
				if(SceneCanvas.self.threadStep % 3 == 0){
					loadani.nextFrame(true);
				}
			}
		} else {
			int off = 8;
			// The save box is five characters wide and two rows high, centred on the screen.
			int bgW = Tools.FONT_W * 5;
			int bgH = Tools.FONT_ROW_SPACE * 2;
			int bgX = (SceneCanvas.self.width - bgW) / 2;
			int bgY = (SceneCanvas.self.height - bgH) / 2;
			SystemPan.drawMessageBg(g, bgX, bgY - off, bgW, bgH + 16);

			g.setColor(0xff0000);
			g.drawString("存储中", SceneCanvas.self.getWidth() / 2, bgY, Graphics.TOP | Graphics.HCENTER);
			g.drawString("请稍候", SceneCanvas.self.getWidth() / 2, Tools.FONT_ROW_SPACE + bgY,
							Graphics.TOP | Graphics.HCENTER);
		}
	}
}
