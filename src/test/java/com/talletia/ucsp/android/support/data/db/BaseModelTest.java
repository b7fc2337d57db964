/*
 * Drives BaseModel through a bare subclass against a SQLite file in a temporary folder. It covers
 * table checks and creation, batch insert, update and delete with one result per item, and queries
 * with selection, ordering and limit. It also covers raw SQL, and it checks that once the database
 * is closed each call fails: it returns false or null.
 */
package com.talletia.ucsp.android.support.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

	/**
	 * Gives each test a fresh directory that is removed afterwards, so the database file never
	 * carries over between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A model of contacts, the way an app subclasses BaseModel. */
	static class ContactModel extends BaseModel {
		ContactModel(String dBPath_, String dBName_) {
			super(dBPath_, dBName_);
		}
	}

	/**
	 * Helpers build a column definition, a column-and-value condition and a contact row, keeping
	 * the test body short.
	 */
	private static SqliteUtil.DBField field(String name, String type) {
		SqliteUtil.DBField field = new SqliteUtil.DBField();
		field.name = name;
		field.type = type;
		return field;
	}

	private static SqliteUtil.ColumnValue where(String column, Object value) {
		SqliteUtil.ColumnValue columnValue = new SqliteUtil.ColumnValue();
		columnValue.column = column;
		columnValue.value = value;
		return columnValue;
	}

	private static ContentValues contact(String name, int age) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("age", age);
		return values;
	}

	/**
	 * Reads the name column of every row in order, then closes the cursor so that no query leaves
	 * it open.
	 */
	private static List<String> names(Cursor cursor) {
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		return names;
	}

	@Test
	public void modelCreatesQueriesUpdatesAndDeletes() {
		ContactModel model = new ContactModel(folder.getRoot().getPath() + File.separator, "contacts.db");
		assertTrue(model._isDBOpen());
		assertFalse(model._tableIsExist("contact"));
		assertTrue(model._createTable("contact", Arrays.asList(field("id", "INTEGER PRIMARY KEY"), field("name", "TEXT"),
				field("age", "INTEGER"))));
		// Surrounding spaces in the name are expected to be ignored.
		assertTrue(model._tableIsExist(" contact "));

		List<Integer> rowIds = new ArrayList<Integer>();
		assertTrue(model._insert("contact", Arrays.asList(contact("Ann", 30), contact("Bob", 40), contact("Cid", 50)),
				rowIds));
		// One row id is added per inserted row, in order. Because id is INTEGER PRIMARY KEY, it
		// aliases rowid, so a fresh table gives 1, 2, 3.
		assertEquals(Arrays.asList(1, 2, 3), rowIds);

		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(model._query("contact")));
		assertEquals(Arrays.asList("Bob", "Cid"),
				names(model._query("contact", null, "age > ?", new String[] { "35" })));
		assertEquals(Arrays.asList("Cid"),
				names(model._query("contact", null, null, null, null, null, "age DESC", "1")));

		List<Integer> counts = new ArrayList<Integer>();
		ContentValues older = new ContentValues();
		older.put("age", 41);
		// Each ContentValues is paired with the condition at the same index. counts receives the
		// rows changed by each pair, here 1 for Bob.
		assertTrue(model._update("contact", Arrays.asList(older), Arrays.asList(where("name", "Bob")), counts));
		assertEquals(Arrays.asList(1), counts);
		assertEquals(Arrays.asList("Bob"), names(model._query("contact", null, "age = ?", new String[] { "41" })));

		counts.clear();
		// Each condition runs as its own delete: Ann removes 1 row and age 99 matches none, giving
		// [1, 0].
		assertTrue(model._delete("contact", Arrays.asList(where("name", "Ann"), where("age", 99)), counts));
		assertEquals(Arrays.asList(1, 0), counts);

		assertTrue(model.excuteSql("DELETE FROM contact"));
		// An SQL error, here a missing table, comes back as false, not as an exception.
		assertFalse(model.excuteSql("DELETE FROM missing"));
		assertTrue(names(model._query("contact")).isEmpty());

		assertTrue(model._closeDB());
		assertFalse(model._isDBOpen());
		// Once closed, every write and check returns false and both query forms return null. A
		// null result list is accepted.
		assertFalse(model._createTable("other", Arrays.asList(field("id", "INTEGER"))));
		assertFalse(model._insert("contact", Arrays.asList(contact("Dan", 20)), null));
		assertFalse(model._update("contact", Arrays.asList(older), Arrays.asList(where("name", "Bob")), null));
		assertFalse(model._delete("contact", Arrays.asList(where("name", "Bob")), null));
		assertFalse(model._tableIsExist("contact"));
		assertFalse(model.excuteSql("DELETE FROM contact"));
		assertNull(model._query("contact"));
		assertNull(model._query("contact", null, null, null));
	}
}
