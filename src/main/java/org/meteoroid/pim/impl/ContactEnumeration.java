/*
 * Enumerates every contact row from the device's Contacts.People provider as PIM items, turning
 * each row into an item through the DAO. The row count is fixed when the query runs; nextElement
 * advances a position index, moves the cursor there and closes it after the last row.
 */
package org.meteoroid.pim.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.Contacts;

import java.util.Enumeration;

import javax.microedition.pim.PIMItem;

import org.meteoroid.core.JavaApplicationManager;

public class ContactEnumeration implements Enumeration<PIMItem> {

	private final ContactDao contactDao;
	private Cursor peopleCursor;
	private ContentResolver contentResolver;
	private final int count;
	private int position;

	public ContactEnumeration(ContactDao dao) {
		contactDao = dao;
		contentResolver = JavaApplicationManager
				.getInstance()
				.getAndroidActivityProxy()
				.getActivity().getContentResolver();
		
		// The cursor stays open until the last row has been read.
		peopleCursor = contentResolver.query(Contacts.People.CONTENT_URI, null, null, null,
				null);
		count = peopleCursor.getCount();
		if (count == 0) {
			peopleCursor.close();
		}

		// Starting at -1 lets the first nextElement() reach row 0; with no rows hasMoreElements()
		// is false at once.
		position = -1;
	}

	@Override
	public boolean hasMoreElements() {
		return position < count - 1;
	}

	@Override
	public PIMItem nextElement() {
		if (peopleCursor.isClosed()) {
			return null;
		} else {
			position++;
			peopleCursor.moveToPosition(position);
			PIMItem item = contactDao.getContactFromCursor(peopleCursor);
			if (position >= count - 1) {
				peopleCursor.close();
			}
			return item;
		}
	}
}
