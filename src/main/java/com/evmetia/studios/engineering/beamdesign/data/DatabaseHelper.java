/*
 * Creates the profiles and strength tables when the database is first made and fills both with
 * default rows through BeamDao. The column lists here must stay in step with BeamContract's column
 * arrays.
 */
package com.evmetia.studios.engineering.beamdesign.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "beam_design_7.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes _id the rowid, so inserts that omit it get the next id
        // automatically, which the seed methods rely on.
        db.execSQL("CREATE TABLE profiles " +
                "(_id INTEGER PRIMARY KEY, label TEXT NOT NULL, h REAL NOT NULL, b REAL NOT NULL, tw REAL NOT NULL, tf REAL NOT NULL)");
        db.execSQL("CREATE TABLE strength " +
                "(_id INTEGER PRIMARY KEY, label TEXT NOT NULL, mFy REAL NOT NULL, mFu REAL NOT NULL)");

        // Both tables must exist before seeding, so the CREATE statements come first.
        BeamDao dao = new BeamDao(db);
        // Seed the default rows.
        dao.seedProfiles();
        dao.seedStrengths();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
