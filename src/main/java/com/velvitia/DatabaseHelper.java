/*
 * Owns the app's local SQLite database of six tables: posted photos, category choices, rate-us
 * state, tutorial flags, app details and a sign-up marker. Each access method reopens the
 * connection through getWritableDatabase and stores it in the static db field, which close and the
 * two delete methods close again. Reads hand back Cursors or a single string. Writes use update
 * and a replace-on-conflict insert. Raising the version passed to the constructor makes onUpgrade
 * drop and rebuild every table, discarding stored rows.
 */
package com.velvitia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

    public class DatabaseHelper extends SQLiteOpenHelper {

        private static DatabaseHelper mInstance = null;
        /**
         * Shared by all instances and overwritten by each method before use; close acts on
         * whichever connection was stored last.
         */
        static SQLiteDatabase db;

        public DatabaseHelper(Context context) {
            super(context, "com.velvitia.db", null, 3);
        }

        /**
         * Keeps one instance built on the application context, so an Activity passed in is not
         * held by the singleton.
         */
        public static DatabaseHelper getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new DatabaseHelper(context.getApplicationContext());
            }
            return mInstance;
        }


        /**
         * whereParameter holds the values bound to the ? placeholders of whereCase, or null when it
         * has none.
         */
        public long UpdateData(String tableName, ContentValues contentValues, String whereCase, String[] whereParameter) {
            db = getWritableDatabase();
            // Returns the number of rows changed, or 0 if whereCase matches nothing.
            return db.update(tableName, contentValues, whereCase, whereParameter);
        }

        public long InsertData(String tableName, ContentValues contentValues, String nullColumnHack) {
            db = getWritableDatabase();
            // CONFLICT_REPLACE deletes any existing row that clashes on a UNIQUE or primary-key
            // column, such as Photo.objectId or App_Detail.guid, before inserting. Re-inserting a
            // fetched post therefore overwrites it. Returns the new row id, or -1 on failure.
            return db.insertWithOnConflict(tableName, nullColumnHack, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void open() {
            db = getWritableDatabase();
        }


        @Override
        public void close() {
            if (db != null) {
                db.close();
            }

        }

    public Cursor getDefaultRateUsInfo() {
        db = getWritableDatabase();
        // The caller owns the returned Cursor and must close it; the same holds for the other
        // Cursor-returning methods.
        return db.rawQuery("select * from Rate_Us",null);
    }

    public Cursor getDefaultTutorialInfo() {
        db = getWritableDatabase();
        return db.rawQuery("select * from Tutorial",null);
    }

    /**
     * id is an int, so concatenating it cannot change the SQL. simpleQueryForString throws
     * SQLiteDoneException when no row matches. The statement is closed either way.
     */
    public String getTutorialSeenInfo(int id) {
        db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT seen FROM Tutorial WHERE id = "+id);
        try {
            return statement.simpleQueryForString();
        } finally {
            statement.close();
        }
    }
    public Cursor getDefaultCategoryInfo() {
        db = getWritableDatabase();
        return db.rawQuery("select * from Table_ChangeCategory",null);
    }

    public void getDeletePhotoData() {
        db = getWritableDatabase();
        db.execSQL("DELETE FROM Photo");
        // Closing here means the next method call gets a new connection from getWritableDatabase.
        db.close();
    }

    public Cursor get_data_by_category() {
        db = getWritableDatabase();
        // Returns every Photo row, newest first by dateLong, with no category filter.
        return db.rawQuery("SELECT * FROM Photo ORDER BY dateLong DESC",null);
    }


    public Cursor getAppDetailTableData() {
        db = getWritableDatabase();
        // Only rows whose in_parse is exactly 'no' are returned, and one package is excluded.
        return db.rawQuery("SELECT * FROM App_Detail WHERE pakage != 'com.freerecharge' AND in_parse = 'no'", null);
    }

    public Cursor getAppDetail(String guid) {
        db = getWritableDatabase();
        // guid is bound as a parameter.
        return db.rawQuery("SELECT * FROM App_Detail WHERE pakage != 'in.co.mobilefree20' AND guid = ?", new String[]{String.valueOf(guid)});
    }

    public void getDeleteAppAndSignUpData() {
        db = getWritableDatabase();
        db.execSQL("DELETE FROM App_Detail");
        db.execSQL("DELETE FROM SignUp_Detail");
        db.close();
    }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // objectId is the unique key, so InsertData replaces a post with the same objectId
            // instead of adding a duplicate.
            db.execSQL("CREATE TABLE Photo(objectId TEXT UNIQUE PRIMARY KEY, postType VARCHAR, caption VARCHAR, content VARCHAR, contentBgColor VARCHAR, imgUrl VARCHAR, fileUrl VARCHAR, dateString VARCHAR, dateLong INTEGER, userObjectId TEXT, name TEXT, status TEXT, userImgUrl VARCHAR, like INTEGER, whatsapp INTEGER, share INTEGER)");

            db.execSQL("CREATE TABLE Table_ChangeCategory(id INTEGER PRIMARY KEY AUTOINCREMENT, category Text, sub_category Text, post_type Text)");

            db.execSQL("CREATE TABLE Rate_Us(id INTEGER PRIMARY KEY AUTOINCREMENT, rated Text)");

            // Tutorial ids are supplied by the caller rather than generated, and
            // getTutorialSeenInfo looks rows up by that id.
            db.execSQL("CREATE TABLE Tutorial(id INTEGER PRIMARY KEY, seen Text)");

            db.execSQL("CREATE TABLE App_Detail(guid VARCHAR UNIQUE, title VARCHAR, pakage VARCHAR, description VARCHAR, try_app_amount INTEGER, imgurl VARCHAR, in_parse VARCHAR)");

            db.execSQL("CREATE TABLE SignUp_Detail(signup VARCHAR)");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Every table is dropped whatever oldVersion is, so an upgrade loses all local data
            // and onCreate rebuilds empty tables.
            db.execSQL("DROP TABLE IF EXISTS Photo");
            db.execSQL("DROP TABLE IF EXISTS Rate_Us");
            db.execSQL("DROP TABLE IF EXISTS Tutorial");
            db.execSQL("DROP TABLE IF EXISTS Table_ChangeCategory");
            db.execSQL("DROP TABLE IF EXISTS App_Detail");
            db.execSQL("DROP TABLE IF EXISTS SignUp_Detail");

            onCreate(db);
        }

}
