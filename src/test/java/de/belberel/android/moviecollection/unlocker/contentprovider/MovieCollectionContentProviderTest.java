/*
 * Queries the unlocker's content provider through the application's resolver and checks its
 * answers. Each answer has the columns `_ID` and `RESULT`. "auth" returns one row holding the
 * current time in milliseconds. "auth/<number>" returns seven rows whose values are tied to the
 * number and the current date. A non-numeric segment returns no rows.
 */
package de.belberel.android.moviecollection.unlocker.contentprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieCollectionContentProviderTest {

	private static Cursor query(String path) {
		final Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://de.belberel.android.moviecollection.unlocker.contentprovider/" + path),
				null, null, null, null);
		// The column check sits in the shared helper, so every test also verifies the cursor's
		// schema.
		assertArrayEquals(new String[] { "_ID", "RESULT" }, cursor.getColumnNames());
		return cursor;
	}

	@Test
	public void authAnswersCurrentTime() {
		// The provider reads the clock itself, so the test can only bracket its result between two
		// readings.
		final long before = System.currentTimeMillis();
		final Cursor cursor = query("auth");
		final long after = System.currentTimeMillis();

		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertTrue(cursor.getLong(1) >= before && cursor.getLong(1) <= after);
	}

	@Test
	public void authWithNumberAnswersEncodedDate() {
		final long before = System.currentTimeMillis() / 1000;
		final Cursor cursor = query("auth/60000");
		final long after = System.currentTimeMillis() / 1000;

		assertEquals(7, cursor.getCount());
		final long[] rows = new long[7];
		for (int row = 0; row < 7; row++) {
			cursor.moveToPosition(row);
			assertEquals(row, cursor.getInt(0));
			rows[row] = cursor.getLong(1);
		}
		// Row 0 is in seconds and rounded down to a whole minute, so it can lag `before` by up to
		// 59 seconds.
		assertEquals(0, rows[0] % 60);
		assertTrue(rows[0] > before - 60 && rows[0] <= after);
		final Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(rows[0] * 1000);
		// `i` is row 6 minus the year of row 0 in the default time zone. Rows 1 to 5 each carry
		// `i` times a factor of 1 to 5. For example, if `i` is 3 and the minute is 7, row 2 must
		// be 22.
		final long i = rows[6] - cal.get(Calendar.YEAR);
		assertTrue(Math.abs(i) < 99);
		assertEquals(60000 - 51278, rows[1] - i);
		assertEquals(cal.get(Calendar.MINUTE), rows[2] - 5 * i);
		assertEquals(cal.get(Calendar.HOUR_OF_DAY), rows[3] - 4 * i);
		assertEquals(cal.get(Calendar.DAY_OF_MONTH), rows[4] - 3 * i);
		// `Calendar.MONTH` counts from zero, so January expects `2 * i`.
		assertEquals(cal.get(Calendar.MONTH), rows[5] - 2 * i);
	}

	@Test
	public void otherPathAnswersEmptyCursor() {
		assertEquals(0, query("auth/abc").getCount());
	}
}
