package org.meteoroid.pim.impl;

import android.database.Cursor;
import android.provider.Contacts;

import javax.microedition.pim.PIMItem;

/**
 * Turns the row the cursor is on into a contact item holding the person's name.
 */
public class ContactDao {
	/** JSR-75 Contact.FORMATTED_NAME. */
	private static final int FORMATTED_NAME=105;

	public PIMItem getContactFromCursor(Cursor cursor) {
		// The name is read once, here; the item does not follow later moves of the cursor.
		final String name=cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
		return new PIMItem(){
			@Override
			public int[] getFields() {
				return new int[]{FORMATTED_NAME};
			}

			@Override
			public String getString(int field, int index) {
				// index is ignored: every index of the name field gives the same name.
				return field==FORMATTED_NAME?name:null;
			}
		};
	}
}
