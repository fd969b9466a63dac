/*
 * Answers queries on an auth path under an authority equal to this class's package name, using the
 * matcher that onCreate builds. A bare auth URI yields one row holding the current time in
 * milliseconds. auth/<number> yields seven rows mixing the id minus a fixed offset, current time
 * fields and a random signed multiplier. Any other URI yields an empty cursor with the same two
 * columns. Insert, update, delete and getType change nothing.
 */
package de.belberel.android.moviecollection.unlocker.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class MovieCollectionContentProvider extends ContentProvider {

	private static final int AUTH_URI_ID = 1;
	private static final int ROOT_URI = 999;
	private static final int AUTH_WITH_VAR_URI_ID = AUTH_URI_ID + 1;
	public static final String TABLE_AUTH = "auth";
	private UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(ROOT_URI);
		uriMatcher.addURI(MovieCollectionContentProvider.class.getPackage()
				.getName(), TABLE_AUTH, AUTH_URI_ID);
		uriMatcher.addURI(MovieCollectionContentProvider.class.getPackage()
				.getName(), TABLE_AUTH + "/#", AUTH_WITH_VAR_URI_ID);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final MatrixCursor cursor = new MatrixCursor(new String[] { "_ID",
				"RESULT" });

		Log.d("", "query [URI=" + uri + "]");

		if (uriMatcher.match(uri) == AUTH_URI_ID) {
			Log.d("", "uri match without id [URI=" + uri + "]");
			cursor.addRow(new Object[] { 0, System.currentTimeMillis() });
		} else {
			// The "#" pattern matches only a numeric last segment, so auth/abc falls through to
			// the empty cursor.
			if (uriMatcher.match(uri) == AUTH_WITH_VAR_URI_ID) {
				final long id = ContentUris.parseId(uri);
				final long rx = id - 51278l;
				Log.d("", "uri match [URI=" + uri + "] [id=" + id + "] [rx="
						+ rx + "]");
				// i is in 0..98 and is negated when the truncated i*0.7 is even, e.g. 20 gives 14
				// and becomes -20, 10 gives 7 and stays 10.
				int i = random.nextInt(99);
				if ((int) (i * .7) % 2 == 0) {
					i = -1 * i;
				}
				final Calendar cal = new GregorianCalendar();
				// Zeroing seconds and milliseconds makes the first row the current minute in epoch
				// seconds, e.g. 12:34:56.789 becomes 12:34:00.
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.SECOND, 0);
				int j = 0;
				cursor.addRow(new Object[] { j++, cal.getTimeInMillis() / 1000 });
				cursor.addRow(new Object[] { j++, rx + i });
				cursor.addRow(new Object[] { j++,
						cal.get(Calendar.MINUTE) + (i * 5l) });
				cursor.addRow(new Object[] { j++,
						cal.get(Calendar.HOUR_OF_DAY) + (i * 4l) });
				cursor.addRow(new Object[] { j++,
						cal.get(Calendar.DAY_OF_MONTH) + (i * 3l) });
				// Calendar.MONTH is zero-based, so January contributes 0 before 2*i is added.
				cursor.addRow(new Object[] { j++,
						cal.get(Calendar.MONTH) + (i * 2l) });
				cursor.addRow(new Object[] { j++,
						cal.get(Calendar.YEAR) + (i * 1l) });
			} else {
				Log.d("", "uri NOT match [URI=" + uri + "]");
			}
		}

		return cursor;
	}

	/**
	 * One generator, seeded with the class-load time, is shared by all queries.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
