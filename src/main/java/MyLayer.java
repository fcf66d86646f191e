/*
 * Abstract base for objects placed on a map, holding position, size, type tags and image or
 * animation data. Subclasses supply drawing, size and blocking shapes through the four abstract
 * methods, and MyLayerManager stores them and paints them in order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MyLayer {
	public static final byte DIR_DOWN = 0;
	public static final byte DIR_UP = 1;
	public static final byte DIR_LEFT = 2;
	public static final byte DIR_RIGHT = 3;

	// --------------图形变换方式------------------//
	public static final byte TRANS_NONE = 0;
	/**
	 * These values match the transform constants of the MIDP game Sprite class.
	 */
	public static final byte TRANS_MIRROR_ROT180 = 1;
	public static final byte TRANS_MIRROR = 2;
	public static final byte TRANS_ROT180 = 3;
	public static final byte TRANS_MIRROR_ROT270 = 4;
	public static final byte TRANS_ROT90 = 5;
	public static final byte TRANS_ROT270 = 6;
	public static final byte TRANS_MIRROR_ROT90 = 7;

	public static final byte TYPE_IMG = 0;
	public static final byte TYPE_ANI = 1;
	/**
	 * Layer kinds start at 1, while a new layer's layerType is 0.
	 */
	public static final byte LAYERTYPE_ROLE = 1;
	public static final byte LAYERTYPE_TREASURE = 2;
	public static final byte LAYERTYPE_ROCK = 3;
	public static final byte LAYERTYPE_SWITCH = 4;
	public static final byte LAYERTYPE_DOOR = 5;
	public static final byte LAYERTYPE_CANDLE = 6;
	public static final byte LAYERTYPE_MOVFLOOR = 7;
	public static final byte LAYERTYPE_THROW = 8;
	public static final byte LAYERTYPE_ANI = 9;
	public static final byte LAYERTYPE_RAIN = 10;
	public static final byte LAYERTYPE_WALL = 11;
	public static final byte LAYERTYPE_TREASUREBOX = 12;
	public static final byte LAYERTYPE_BATTLEBOX = 13;

	public byte layerType;
	public boolean visible = true;
	// 是否固定到屏幕上
	public boolean fixtoscreen;
	public boolean checkCollison = true;

	boolean inSky;

	public short xPosition;
	// 垂直坐标
	public short yPosition;
	public short RexPosition;
	public short ReyPosition;
	public short width;
	public short height;
	public String name;
	public short id;
	public short chatHeight;
	// 是否删除
	public boolean deleted;
	public short[] EnemyArea;
	short noWeaponAttackTimer;
	short noBodyAttackTimer;

	public Image roleImg;
	public String imgPath;
	public byte type;
	public Animate ani;

	public byte currentDirect;

	/**
	 * Sizes are cast to short, so values outside the short range wrap.
	 */
	public MyLayer(int width, int height) {
		this.width = (short) width;
		this.height = (short) height;
	}

	public MyLayer() {
	}

	public void setarea(int x, int y) {
		// A 70 by 70 box centred on the point: x 100 and y 80 give {65, 45, 70, 70}.
		EnemyArea = new short[] { (short) (x - 35), (short) (y - 35), 70, 70 };
	}

	public abstract void paint(Graphics g);

	public void setPosition(int x, int y) {
		// Sets the current coordinates and the Re pair to the same point.
		xPosition = (short) x;
		yPosition = (short) y;
		RexPosition = (short) x;
		ReyPosition = (short) y;
	}

	public abstract short[] getMaxSize();

	public abstract short[] getBlock(int dir);

	public abstract void paintBlock(Graphics g);

}
