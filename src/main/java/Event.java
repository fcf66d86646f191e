/**
 * Plain data holder for one event; it has no methods.
 */
public final class Event {
	String name;
	short id;
	byte type;
	boolean enable;
	boolean isAuto;
	MySprite chatSprite;
	short[] tempPosition;
	short[] focus;
	short[] area;
	String[][] script;
	boolean loop;
}
