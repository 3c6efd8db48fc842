/*
 * Tests the content provider at HOME through a Robolectric application's ContentResolver: insert,
 * query, update and delete, with where clauses both as inline literals and as bound arguments.
 * Each test assumes the table holds only the rows it inserts itself. Without a sort order, the
 * expected strings assume rows come back in insertion order.
 */
package com.calvivio.fanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database provider: other programs read and write fanlib's home table through it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {
	/**
	 * Every insert, query, update and delete in both tests goes to this one content URI.
	 */
	private static final Uri HOME = Uri.parse("content://com.calvivio.fanlibang.datashare/home_table");

	/**
	 * Lists each row as "title price|"; a row with no price would show "null" for it.
	 */
	private static String titles(ContentResolver resolver) {
		StringBuilder out = new StringBuilder();
		Cursor cursor = resolver.query(HOME, new String[]{"title", "now_price"}, null, null, null);
		while (cursor.moveToNext()) {
			out.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append('|');
		}
		cursor.close();
		return out.toString();
	}

	@Test
	public void providerInsertsQueriesUpdatesAndDeletes() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put("num_iid", "1");
		row.put("title", "雪纺连衣裙");
		row.put("now_price", "59.00");
		resolver.insert(HOME, row);
		// The same ContentValues is reused, so the second row also carries now_price 59.00, which
		// the first assert expects.
		row.put("num_iid", "2");
		row.put("title", "纯棉T恤");
		resolver.insert(HOME, row);
		assertEquals("雪纺连衣裙 59.00|纯棉T恤 59.00|", titles(resolver));

		ContentValues price = new ContentValues();
		price.put("now_price", "29.90");
		// The id is written into the where string itself; the second test passes it as a "?"
		// argument instead.
		resolver.update(HOME, price, "num_iid = '2'", null);
		assertEquals("雪纺连衣裙 59.00|纯棉T恤 29.90|", titles(resolver));
		resolver.delete(HOME, "num_iid = '1'", null);
		assertEquals("纯棉T恤 29.90|", titles(resolver));
	}

	@Test
	public void providerBindsWhereArgumentsAndKeepsAnOpenCursorReadable() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put("num_iid", "1");
		row.put("title", "雪纺连衣裙");
		resolver.insert(HOME, row);
		// Opened while only row 1 exists, then read after row 2 is inserted, to check the older
		// cursor still reads its first row.
		Cursor open = resolver.query(HOME, new String[]{"title"}, null, null, null);
		row.put("num_iid", "2");
		row.put("title", "纯棉T恤");
		resolver.insert(HOME, row);
		assertTrue(open.moveToFirst());
		assertEquals("雪纺连衣裙", open.getString(0));
		open.close();

		ContentValues price = new ContentValues();
		price.put("now_price", "29.90");
		// Row 2 had no price until this update; each statement must report exactly one row
		// changed.
		assertEquals(1, resolver.update(HOME, price, "num_iid = ?", new String[]{"2"}));
		assertEquals(1, resolver.delete(HOME, "num_iid = ?", new String[]{"1"}));
		assertEquals("纯棉T恤 29.90|", titles(resolver));
	}
}
