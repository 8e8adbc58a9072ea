/*
 * Holds one save slot's game state in memory and mirrors it to one row of its own SQLite table
 * through Db1Helper. The constructor opens the database and loads the row, inserting defaults on
 * the first run. Callers change fields through the setters, then updateRow writes them back;
 * resetRow restores the defaults both in memory and in the row. open needs BFFAActivity.instance
 * as its context by the time this class is first used.
 */
package com.bf.save;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.bftool.GameUtil;
import com.bf.aaaz_qssst_blend.BFFAActivity;

public class SaveSlot1 {
	/**
	 * Built during class initialization. Each constructor call also stores itself here, so a later
	 * construction replaces it.
	 */
	public static SaveSlot1 instance = new SaveSlot1();
	public final String tag = "DB1";
	private int layer;
	private int life;
	private int score;
	/**
	 * Set to 1 by any updateRow, and to 0 by a reset or before the first save.
	 */
	private int isOld;
	private int[] groupA;
	private int[] groupB;
	private int[] groupC;
	private int money;
	private int gmode;

	private final String dbFileName = "qssst_1bfgame.db";
	private final int dbVersion = 1;
	private final String tableName = "qssst_1bfgame";
	private final String idColumn = "_id";
	private final String layerColumn = "layer";
	private final String lifeColumn = "life";
	private final String moneyColumn = "money";
	private final String scoreColumn = "score";
	private final String gmodeColumn = "gmode";
	private final String isOldColumn = "isold";
	private final String otherColumn = "other";
	private String other;

	private Db1Helper dbHelper;
	private SQLiteDatabase database;

	public SaveSlot1() {
		layer = 0;
		life = 100;
		score = 0;
		isOld = 0;
		groupA = new int[] { 0, -2, -2, -2 };
		groupB = new int[14];
		groupB[0] = 1;
		groupC = new int[2];
		money = 0;
		gmode = 0;
		other = "";
		instance = this;
		open();
	}

	/**
	 * Blank text leaves the current groups as they are, which is how a reset row keeps the
	 * defaults. Otherwise pieces 0, 1 and 2 of the split become groups A, B and C.
	 */
	private void parseGroups(String otherT) {
		if (otherT.trim().equals("")) {
			return;
		}
		String[] parts = GameUtil.strings.split(otherT, "|");
		groupA = GameUtil.strings.splitToInts(parts[0], ",");
		groupB = GameUtil.strings.splitToInts(parts[1], ",");
		groupC = GameUtil.strings.splitToInts(parts[2], ",");
	}

	/**
	 * Rebuilds other from an empty string as A|B|C|, with each group comma-joined and followed by
	 * "|".
	 */
	private void serializeGroups(boolean isReset) {
		other = "";
		if (isReset) {
			groupA = new int[] { 0, -2, -2, -2 };
			groupB = new int[14];
			groupB[0] = 1;
			groupC = new int[2];
		}
		other += (GameUtil.strings.join(groupA, ",") + "|");
		other += (GameUtil.strings.join(groupB, ",") + "|");
		other += (GameUtil.strings.join(groupC, ",") + "|");
	}

	// 将本数据发包成ContentValues
	private ContentValues toContentValues(boolean isReset) {
		ContentValues cv = new ContentValues();
		if (isReset) {
			layer = 0;
			cv.put(layerColumn, layer);
			life = 100;
			cv.put(lifeColumn, life);
			money = 0;
			cv.put(moneyColumn, money);
			score = 0;
			cv.put(scoreColumn, score);
			gmode = 0;
			cv.put(gmodeColumn, gmode);
			isOld = 0;
			cv.put(isOldColumn, isOld);
			serializeGroups(isReset);
			// Cleared after the groups are reset, so the reset row stores empty text and a later
			// load keeps the default groups.
			other = "";
			cv.put(otherColumn, other);
		} else {
			cv.put(layerColumn, layer);
			cv.put(lifeColumn, life);
			cv.put(moneyColumn, money);
			cv.put(scoreColumn, score);
			cv.put(gmodeColumn, gmode);
			isOld = 1;
			cv.put(isOldColumn, isOld);
			serializeGroups(isReset);
			cv.put(otherColumn, other);
		}
		return cv;
	}

	private void load() {
		int layerIndex, lifeIndex, moneyIndex, scoreIndex, gmodeIndex, isOldIndex;
		Cursor c;
		c = database.query(tableName, null, null, null, null, null, null);
		// 若cursor为空，则创建一个
		if (c.isAfterLast()) {

			// Inserts a default row. In an empty table SQLite gives it _id 1, which is the row
			// that updateRow and resetRow target.
			database.insert(tableName, idColumn,
					toContentValues(true));
			c.close();
			return;
		}
		// 找到列的索引
		layerIndex = c.getColumnIndexOrThrow(layerColumn);
		lifeIndex = c.getColumnIndexOrThrow(lifeColumn);
		moneyIndex = c.getColumnIndexOrThrow(moneyColumn);
		scoreIndex = c.getColumnIndexOrThrow(scoreColumn);
		gmodeIndex = c.getColumnIndexOrThrow(gmodeColumn);
		isOldIndex = c.getColumnIndexOrThrow(isOldColumn);
		int otherIndex = c.getColumnIndexOrThrow(otherColumn);
		// The loop copies each row in turn, so if there are several rows the last one wins.
		c.moveToFirst();
		// 遍历c，获取数据
		while (!c.isAfterLast()) {
			layer = c.getInt(layerIndex);
			life = c.getInt(lifeIndex);
			money = c.getInt(moneyIndex);
			score = c.getInt(scoreIndex);
			gmode = c.getInt(gmodeIndex);
			isOld = c.getInt(isOldIndex);
			other = c.getString(otherIndex);
			c.moveToNext();
		}
		parseGroups(other);
		// 关闭cursor
		c.close();
	}

	private void open() {
		
		dbHelper = new Db1Helper(this, BFFAActivity.instance, dbFileName,
				null, dbVersion);
		// Creates or upgrades the table through Db1Helper before load queries it.
		database = dbHelper.getWritableDatabase();
		load();
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array are saved by the next
	 * updateRow.
	 */
	public void setGroupA(int[] groupA) {
		this.groupA = groupA;
	}

	public boolean isOld() {
		return isOld == 1;
	}

	public int getLayer() {
		return layer;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setGroupB(int[] groupB) {
		this.groupB = groupB;
	}

	public int getScore() {
		return score;
	}

	public void setGroupC(int[] groupC) {
		this.groupC = groupC;
	}

	public int[] getGroupA() {
		return groupA;
	}

	public int[] getGroupB() {
		return groupB;
	}

	public int[] getGroupC() {
		return groupC;
	}

	// 此行修改成从当前最新数据到数据库去
	public void updateRow() {
		// Also sets isOld to 1 in memory, then overwrites the row with _id 1.
		ContentValues cv = toContentValues(false);
		long id = 1;
		database.update(tableName, cv, idColumn + " = " + id, null);
	}

	public void resetRow() {
		ContentValues cv = toContentValues(true);
		long id = 1;
		database.update(tableName, cv, idColumn + " = " + id, null);
	}

	@Override
	public String toString() {
		return layer + " " + life + " " + money + " " + score + " " + gmode
				+ " " + isOld + " " + other;
	}
}
