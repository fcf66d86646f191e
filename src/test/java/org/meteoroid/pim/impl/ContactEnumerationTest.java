/*
 * Runs RuntimeExample.openContacts under Robolectric against a fake contacts provider and checks
 * that the returned enumeration gives one item per provider row, whose first field holds that
 * row's name. names sets up the rows, registers People under the contacts authority, builds an
 * activity and collects the names.
 */
package org.meteoroid.pim.impl;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.pim.PIMItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.RuntimeExample;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactEnumerationTest {
	/** A contacts provider serving content://contacts/people with the names in people. */
	public static class People extends ContentProvider {
		/**
		 * Static, so that the provider instance Robolectric creates sees the rows that names
		 * stored; it must be set before the query runs.
		 */
		static String[] people;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor=new MatrixCursor(new String[]{Contacts.People._ID, Contacts.People.NAME});
			// Each row's id is its array index (0, 1, 2) and its name is taken as given; the
			// projection, selection and order are ignored.
			for(int i=0; i<people.length; i++) cursor.addRow(new Object[]{i, people[i]});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private List<String> names(String... people) {
		People.people=people;
		Robolectric.setupContentProvider(People.class, "contacts");
		Enumeration<PIMItem> contacts=RuntimeExample.openContacts(Robolectric.buildActivity(Activity.class).setup().get());
		List<String> names=new ArrayList<String>();
		while(contacts.hasMoreElements()){
			PIMItem item=contacts.nextElement();
			// The value at index 0 of each item's first field is taken as the contact's name.
			names.add(item.getString(item.getFields()[0], 0));
		}
		return names;
	}

	@Test
	public void threePeopleGiveThreeNamedItems() {
		assertEquals(List.of("Alice", "Bob", "Carol"), names("Alice", "Bob", "Carol"));
	}

	@Test
	public void anEmptyProviderGivesNone() {
		// With no rows, hasMoreElements is false at once and the list stays empty.
		assertEquals(List.of(), names());
	}
}
