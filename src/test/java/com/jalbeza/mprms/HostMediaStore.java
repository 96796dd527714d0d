/*
 * Keeps image rows in an in-memory SQLite table and serves them as a ContentProvider. insert and
 * delete send change notifications on the given URI, and query cursors watch that URI, so
 * observers requery after a change. delete removes the files of the matched rows, and openFile
 * opens a row's file read-only by the id at the end of the URI.
 */
package com.jalbeza.mprms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Host part, not app code: the device's media store, which Robolectric lacks (register it with
 * Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY)). Images are rows
 * (_id, _data, _size); as on a device, queries follow changes, a deleted row takes its file along
 * and an image opens as its file (thumbnails).
 */
public class HostMediaStore extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) makes an in-memory database, so rows last only as long as the provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copying leaves the caller's values unchanged. _size is the file's length at insert time,
		// which is 0 if the file is missing.
		values = new ContentValues(values);
		values.put("_size", new File(values.getAsString("_data")).length());
		// If the insert fails, db.insert returns -1 and the returned URI ends in -1.
		Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
		Cursor c = db.query("images", cols, where, args, null, null, order);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		// Paths are read before the rows are deleted, since afterwards nothing would name the
		// files.
		Cursor c = db.query("images", new String[] { "_data" }, where, args, null, null, null);
		while (c.moveToNext())
			new File(c.getString(0)).delete();
		c.close();
		int n = db.delete("images", where, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The row id is the URI's last segment. With no such row the path is empty, so open throws
		// FileNotFoundException.
		Cursor c = db.query("images", new String[] { "_data" }, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		// The file is opened read-only whatever mode asks for.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every row is reported as JPEG.
		return "image/jpeg";
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		// No row is ever changed, and the count returned is always 0.
		return 0;
	}
}
