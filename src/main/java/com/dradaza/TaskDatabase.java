/*
 * Keeps pending hit URLs in one SQLite table so they can be sent later, oldest time_stamps first.
 * Rows are written from OfflineRequest.toContentValues and rebuilt as OfflineRequest objects from
 * the _id, url and time_stamps columns. Write methods return false instead of throwing, and read
 * methods return what they collected before an error.
 */
package com.dradaza;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class TaskDatabase extends SQLiteOpenHelper {
	/**
	 * The cursor reads depend on this order: index 0 is _id, 1 is url, 2 is time_stamps.
	 */
	private static final String[] columns = new String[]{"_id", "url", "time_stamps"};

	public TaskDatabase(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising the version would keep the existing
		// table unchanged.
		super(context, "com.at.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// _id is an INTEGER PRIMARY KEY, so SQLite assigns a row id to any insert that leaves it
		// out.
		database.execSQL("CREATE TABLE IF NOT EXISTS tb_waitTask (time_stamps INTEGER NOT NULL , url TEXT NOT NULL , _id INTEGER PRIMARY KEY );");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public final boolean insertTask(OfflineRequest task) {
		try {
			// Returns true whenever no exception escapes; the row id returned by insert is not
			// checked.
			getWritableDatabase().insert("tb_waitTask", null, task.toContentValues());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean deleteTask(int id) {
		try {
			getWritableDatabase().delete("tb_waitTask", "_id=?", new String[]{Integer.toString(id)});
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes up to count rows with the smallest time_stamps, one deleteTask call per row. With
	 * count 0 or less nothing is deleted. With count 3 and five rows, rows one to three go, n
	 * reaches 4, and the loop stops.
	 */
	public final boolean deleteOldest(int count) {
		SQLiteDatabase readableDB = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = readableDB.query("tb_waitTask", columns, null, null, null, null, "time_stamps ASC");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					int n = 1;
					do {
						if (n <= count) {
							deleteTask(cursor.getInt(0));
							n++;
						}
					} while (cursor.moveToNext() && n <= count);
				}
				cursor.close();
			}
			return true;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * Returns every pending request, oldest first. If an exception occurs, the list holds only the
	 * rows read before it; the finally block closes the cursor on every path.
	 */
	public final ArrayList<OfflineRequest> getAllTasks() {
		Cursor cursor = null;
		SQLiteDatabase readableDB = getReadableDatabase();
		ArrayList<OfflineRequest> tasks = new ArrayList<OfflineRequest>();

		try {
			cursor = readableDB.query("tb_waitTask", columns, null, null, null, null, "time_stamps ASC");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						tasks.add(new OfflineRequest(cursor.getString(1), cursor.getInt(0), cursor.getLong(2)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			if (cursor == null) {
				return tasks;
			}
		} catch (Exception e) {
			return tasks;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		cursor.close();
		return tasks;
	}

	/**
	 * Counts rows by running the full query and reading getCount; an empty table or an error gives
	 * 0.
	 */
	public final int getTaskCount() {
		Cursor cursor = null;
		SQLiteDatabase readableDB = getReadableDatabase();
		int count = 0;

		try {
			cursor = readableDB.query("tb_waitTask", columns, null, null, null, null, "time_stamps ASC");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					count = cursor.getCount();
				}
				cursor.close();
			}
			return count;
		} catch (Exception e) {
			return count;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
