/*
 * Creates and upgrades the SQLite file for save slot 1. Its one table holds an integer id, several
 * integer game values and an other text column.
 */
package com.bf.save;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.bftool.GameUtil;

class Db1Helper extends SQLiteOpenHelper{
	final SaveSlot1 slot;
	public Db1Helper(SaveSlot1 slot,Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.slot = slot;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		GameUtil.logError("DB1", "onCreate");
		db.execSQL("CREATE TABLE IF NOT EXISTS qssst_1bfgame ("
				+ "_id INTEGER PRIMARY KEY,layer INTEGR,"
				+ "life INTEGR,money INTEGR,score"
				+ " INTEGR,gmode INTEGR,isold INTEGR,"
				+ "other VARCHAR )");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GameUtil.logError("DB1", "onUpgrade");
		// Any version change drops the table along with its saved row. The next load then finds
		// the table empty and inserts a fresh default row.
		db.execSQL("DROP TABLE IF EXISTS qssst_1bfgame");
		onCreate(db);
	}
	
}
