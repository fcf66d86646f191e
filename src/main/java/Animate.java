import javax.microedition.lcdui.Graphics;

/**
 * 动画播放器. Per-instance state (act, frame, position, visibility, mirror) around a shared Av taken
 * from Pool. A missing .av gives an empty Av that paints nothing. act and frame keep whatever the
 * callers set, even out of range; only a valid pair is ever passed to Av.paint.
 */
public final class Animate {
	/**
	 * hMirror must be set before readFile: its value at load time is passed to Pool along with the
	 * path.
	 */
	public Av av;
	public short xPosition, yPosition;
	/** 最大范围的宽高, set by readFile from getMaxSize() **/
	public short width, height;
	public boolean visible = true;
	/** 水平镜像, also passed to Pool by readFile **/
	public boolean hMirror;
	private int act, frame;

	/** 图片在av文件所在目录 **/
	public void readFile(String avPath, int group) {
		readFile(avPath, null, null, null, null, null, group);
	}
	/**
	 * @param imgPath
	 *            图片目录，以/开头为绝对路径，否则相对av文件所在目录
	 * @param group
	 *            Pool缓存组
	 */
	public void readFile(String avPath, String imgPath, int group) {
		readFile(avPath, imgPath, null, null, null, null, group);
	}
	public void readFile(String avPath, String imgPath, String[] findPic, String[] toPic, int group) {
		readFile(avPath, imgPath, findPic, toPic, null, null, group);
	}
	public void readFile(String avPath, String imgPath, String[] findPic, String[] toPic,
			int[] fromColor, int[] toColor, int group) {
		av = Pool.getAvFromPool(avPath, imgPath, findPic, toPic, fromColor, toColor, -1, hMirror, false, group);
		// getMaxSize gives {x, y, w, h}, so indexes 2 and 3 are the width and height.
		short[] size = av.getMaxSize();
		width = size[2];
		height = size[3];
	}
	public void setPosition(int x, int y) {
		// The cast to short wraps anything outside -32768..32767.
		xPosition = (short) x;
		yPosition = (short) y;
	}
	public int getActID() {
		return act;
	}
	/** An av without acts counts as one empty act, since callers take % getActLength(). **/
	public int getActLength() {
		int len = av != null ? av.getActLength() : 0;
		return len > 0 ? len : 1;
	}
	/** Keeps the frame while the act stays the same, so it can be called every tick. **/
	public void setAct(int act) {
		if (this.act != act) {
			this.act = act;
			frame = 0;
		}
	}
	public int getFrame() {
		return frame;
	}
	public void setFrame(int frame) {
		this.frame = frame;
	}
	/** 当前动作的帧数, at least 1, since callers take % getFrameLength(). **/
	public int getFrameLength() {
		int len = getFrameLength(act);
		return len > 0 ? len : 1;
	}
	/** Same as Av.getFrameLength: 0 for an unknown or empty act. **/
	public int getFrameLength(int act) {
		// A negative act gives 0 without asking Av, and so does a missing av.
		return av != null && act >= 0 ? av.getFrameLength(act) : 0;
	}
	/**
	 * 下一帧. At the end it goes back to 0 when loop is set, otherwise it stays on the last frame.
	 * Does nothing when the act has no frames.
	 */
	public void nextFrame(boolean loop) {
		int len = getFrameLength(act);
		if (len > 0) {
			frame++;
			if (frame >= len) {
				// With 4 frames, frame 3 steps to 4 and becomes 0 with loop, or stays 3 without.
				frame = loop ? 0 : len - 1;
			}
		}
	}
	public void paint(Graphics g) {
		paint(g, xPosition, yPosition, hMirror, false);
	}
	public void paint(Graphics g, boolean hMirror) {
		paint(g, xPosition, yPosition, hMirror, false);
	}
	public void paint(Graphics g, boolean hMirror, boolean vMirror) {
		paint(g, xPosition, yPosition, hMirror, vMirror);
	}
	/** 在指定位置绘制 **/
	public void paint(Graphics g, int x, int y) {
		paint(g, x, y, hMirror, false);
	}
	private void paint(Graphics g, int x, int y, boolean hMirror, boolean vMirror) {
		// getFrameLength is 0 for a missing av or an unknown act, so this check also keeps
		// av.paint from running on a null av or a bad act.
		if (visible && frame >= 0 && frame < getFrameLength(act)) {
			av.paint(g, act, frame, x, y, hMirror, vMirror);
		}
	}
	/** 取得所有帧的包围范围 {x, y, 宽, 高} **/
	public short[] getMaxSize() {
		return av != null ? av.getMaxSize() : null;
	}
	public short[] getCurrentSize(int act, int frame) {
		return av != null ? av.getCurrentSize(act, frame) : null;
	}
	/** 当前帧的碰撞区域，绝对坐标 x,y,w,h 一组 **/
	public short[] getBlock(int type) {
		// The box uses the stored position and hMirror, not a position given to paint(g, x, y).
		return av != null ? av.getRectBox(act, frame, xPosition, yPosition, type, hMirror) : null;
	}
	/** 碰撞表中指定帧的碰撞区域，绝对坐标 x,y,w,h 一组 **/
	public short[] getBlockByFrame(int blockFrame, int type) {
		return av != null ? av.getRectBox(blockFrame, xPosition, yPosition, type, hMirror) : null;
	}
	/** 绘制当前帧的碰撞区域（调试） **/
	public void paintBlock(Graphics g) {
		short[] block = getBlock(0);
		// Only whole groups of four are drawn; a trailing partial group is skipped.
		for (int i = 0; block != null && i < block.length - 3; i += 4) {
			g.drawRect(block[i], block[i + 1], block[i + 2], block[i + 3]);
		}
	}
}
