/*
 * Stand-in for JSR-75 (PIM Optional Package) PIMItem, which MicroEmulator's JSR-75 module does not serve:
 * the members a program reads a contact by.
 */
package javax.microedition.pim;

public interface PIMItem {
	int[] getFields();
	String getString(int field, int index);
}
