import javax.microedition.lcdui.Graphics;

/** 浏览器组件 */
public abstract class BComponent {

	/** 位置和大小，内容组件用滚动前的内容坐标，软键用屏幕坐标 */
	protected short x;
	protected short y;
	protected short w;
	protected short h;
	/** 是否获得焦点 */
	protected boolean state;
	/** 所在的游戏浏览器 */
	protected Browser browser;

	/** 是否可以获得焦点 */
	private boolean canChoose;

	/**
	 * canChoose is fixed at construction; only state changes later.
	 */
	public BComponent(boolean canChoose) {
		this.canChoose = canChoose;
	}

	public abstract void paint(Graphics g);

	/**
	 * 设置游戏浏览器。Browser.add calls this before it reads getH, so each component lays itself
	 * out here: below the content added so far, and computes its own height.
	 */
	public abstract void setBrowser(Browser browser);

	public boolean isCanChoose() {
		return canChoose;
	}

	/** 设置是否获得焦点 */
	public void setState(boolean state) {
		this.state = state;
	}

	/** 触点是否落在组件内 */
	public boolean checkPointer(int pointerX, int pointerY) {
		// The bounds are half-open, so a point at x + w or y + h is outside. The pointer must be
		// in the same coordinates as x and y.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	public short getY() {
		return y;
	}

	public short getH() {
		return h;
	}
}
