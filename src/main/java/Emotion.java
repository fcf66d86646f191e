/*
 * Draws an emotion animation above its owner layer, advancing one frame per paint. After the last
 * frame it either restarts while playCount is negative, counting playCount up toward zero, or
 * marks itself deleted in the game's emotion layer and resumes the event script.
 */
import javax.microedition.lcdui.Graphics;

public final class Emotion extends MyLayer {
	private short playCount;
	MyLayer owner;

	public Emotion(MyLayer owner, Animate ani) {
		this.owner = owner;
		this.ani = ani;
	}

	public short[] getBlock(int index) {
		return null;
	}

	public void paint(Graphics g) {
		short x = (short) (owner.xPosition + 6);
		// Image owners lift the animation by their height; other owners offset it by the second
		// value of their current animation size.
		short y = (short) (owner.yPosition + (owner.type == TYPE_IMG ? -owner.height : owner.ani.getCurrentSize(0, 0)[1]));
		ani.setPosition(x, y);
		ani.paint(g);
		if (SceneCanvas.self.threadStep % 1 == 0) { // 1帧动1次
			if (ani.getFrame() < ani.getFrameLength() - 1) {
				ani.nextFrame(false);
			} else {
				if (playCount < 0) {
					playCount++;
					ani.setFrame(0);
				} else {
					for (short i = 0; SceneCanvas.self.game.emotionLayer != null
							&& SceneCanvas.self.game.emotionLayer.layers != null
							&& i < SceneCanvas.self.game.emotionLayer.layers.length; i++) {
						if ((Emotion) SceneCanvas.self.game.emotionLayer.layers[i] == this) {
							((Emotion) SceneCanvas.self.game.emotionLayer.layers[i]).deleted = true;
							SceneCanvas.self.game.eventManager.nextScript(2, 18);// 情绪显示完
						}
					}
				}
			}
		}
	}

	public void paintBlock(Graphics g) {
	}

	public short[] getMaxSize() {
		return null;
	}

}
