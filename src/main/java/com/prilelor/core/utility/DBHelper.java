package com.prilelor.core.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the library's database and creates its tables.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists PRILELOR_UTASK(_id integer primary key autoincrement,"
				+ " taskname text, content text, uploadtime integer, lastContentIndex integer, priority integer)");
		db.execSQL("create table if not exists PRILELOR_DEVICEINFO(pkgname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
