/*
 * Manages the app's SQLite database with three tables. imagelist pairs an original status file
 * name with the name it was saved under. categoryinfo records category images with a downloaded
 * flag, and stickerinfo has the same layout for stickers. The constructor opens a writable
 * connection into the database field, and the category methods fetch a connection into that field
 * again before each use. The saved-name methods work on a local handle, and insertdata and the
 * remove methods close it after writing. Lookups pass their arguments as bound query parameters.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class Dbhelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases with their stored
     * version. New installs go straight to onCreate at this version.
     */
    public static final int DB_VERSION = 2;
    public static final String DB_NAME = "SaveItem";
    /**
     * This instance field can use TABLE_IMAGE_INFO and the KEY_ names declared further down
     * because static final Strings with literal values are compile-time constants. The waname and
     * savedname columns have no uniqueness rule, so the same pair can be stored twice.
     */
    public final String TABLE_QUERY = "CREATE TABLE "+ TABLE_IMAGE_INFO+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+ KEY_WA_NAME +" TEXT ,"+ KEY_SAVED_NAME +" TEXT )";
    /**
     * Set in the constructor and reassigned by the category methods before each use.
     */
    public SQLiteDatabase database;
    public static final String TABLE_CATEGORY_INFO = "categoryinfo";
    public static final String KEY_ID = "_id";
    public static final String KEY_ID1 = "id";
    public static final String KEY_ID2 = "id2";
    public static final String KEY_WA_NAME = "waname";
    public static final String KEY_SAVED_NAME = "savedname";
    public static final String KEY_CATEGORY_ID = "categoryID";
    public static final String KEY_CATEGORY_IMAGE = "categoryImage";
    public static final String KEY_CATEGORY_NAME = "categoryname";
    public static final String KEY_CATEGORY_THUMB = "categorythumb";
    public static final String KEY_CATEGORY_DOWNLOAD = "categorydownload";

    /**
     * The id column is the row key, categoryID holds the model's own id, and categorydownload
     * stores 1 or 0 for the downloaded flag.
     */
    public final String QUERY_CATEGORY = "CREATE TABLE "+ TABLE_CATEGORY_INFO+"("+ KEY_ID1 +" INTEGER PRIMARY KEY AUTOINCREMENT,"+ KEY_CATEGORY_ID +" INTEGER,"+ KEY_CATEGORY_THUMB +" TEXT, "+ KEY_CATEGORY_IMAGE +" TEXT, "+ KEY_CATEGORY_NAME +" TEXT, "+ KEY_CATEGORY_DOWNLOAD +" INTEGER)";


    public static final String TABLE_STICKER_INFO = "stickerinfo";
    public static final String KEY_STICKER_ID = "stickerID";
    public static final String KEY_STICKER_IMAGE = "stickerImage";
    public static final String KEY_STICKER_NAME = "stickername";
    public static final String KEY_STICKER_THUMB = "stickerthumb";
    public static final String KEY_STICKER_DOWNLOAD = "stickerdownload";
    /**
     * Same layout as the category table, with id2 as its key column.
     */
    public final String QUERY_STICKER = "CREATE TABLE "+ TABLE_STICKER_INFO+"("+ KEY_ID2 +" INTEGER PRIMARY KEY AUTOINCREMENT,"+ KEY_STICKER_ID +" INTEGER,"+ KEY_STICKER_THUMB +" TEXT, "+ KEY_STICKER_IMAGE +" TEXT, "+ KEY_STICKER_NAME +" TEXT, "+ KEY_STICKER_DOWNLOAD +" INTEGER)";

    public static final String TABLE_IMAGE_INFO ="imagelist";
    public Dbhelper(@Nullable Context context) {
        super(context,DB_NAME, null, DB_VERSION);
        // Opening the database here runs onCreate or onUpgrade at once, so the schema exists as
        // soon as the helper is built. This disk work runs on the calling thread.
        database = this.getWritableDatabase();
    }

    public void addCategoryData(SingleCategoryModel singleCategoryModel) {
        // insertdata and the remove methods close the shared connection, so the field is refreshed.
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, singleCategoryModel.getId());
        values.put(KEY_CATEGORY_THUMB, singleCategoryModel.getThumb());
        values.put(KEY_CATEGORY_IMAGE, singleCategoryModel.getImage());
        values.put(KEY_CATEGORY_NAME, singleCategoryModel.getTitle());
        values.put(KEY_CATEGORY_DOWNLOAD, singleCategoryModel.isDownloaded() ? 1 : 0);
        database.insert(TABLE_CATEGORY_INFO, null, values);
    }

    /**
     * Returns a new model for every category row whose categoryname equals the argument. An
     * unknown name gives an empty list.
     */
    public ArrayList<SingleCategoryModel> getCategoryDataFromDBbyname(String categoryName) {
        database = this.getReadableDatabase();
        ArrayList<SingleCategoryModel> temp = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_CATEGORY_INFO + " WHERE " + "categoryname" + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(categoryName)});
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SingleCategoryModel singleCategoryModel = new SingleCategoryModel();
            singleCategoryModel.setId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
            singleCategoryModel.setThumb(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_THUMB)));
            singleCategoryModel.setImage(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_IMAGE)));
            singleCategoryModel.setTitle(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
            // Any stored value other than 1 reads as not downloaded.
            singleCategoryModel.setDownloaded(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_DOWNLOAD)) == 1);
            temp.add(singleCategoryModel);
            cursor.moveToNext();
        }
        cursor.close();
        return temp;
    }

    /**
     * True when at least one imagelist row has this original name, because moveToFirst reports
     * whether the cursor has a first row. Errors are logged to Crashlytics and treated as not
     * found.
     */
    public boolean getsavesData(String waname) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGE_INFO + " WHERE " + "waname" + " =?",new String[] {waname});
            boolean found = cursor.moveToFirst();
            cursor.close();
            return found;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        }
    }

    /**
     * Same check against savedname. Here errors are printed but not sent to Crashlytics.
     */
    public boolean getsavesDatabysavedlist(String savename) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGE_INFO + " WHERE " + "savedname" + " =?",new String[] {savename});
            boolean found = cursor.moveToFirst();
            cursor.close();
            return found;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call adds a new row, even when the same pair is already stored.
     */
    public void insertdata(String waname, String savename) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("waname", waname);
        contentValues.put("savedname", savename);
        db.insert("imagelist", null, contentValues);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when no database exists yet, and creates all three tables at the current
        // version.
        sqLiteDatabase.execSQL(this.TABLE_QUERY);
        sqLiteDatabase.execSQL(this.QUERY_CATEGORY);
        sqLiteDatabase.execSQL(this.QUERY_STICKER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version 1 database reaches version 2 by gaining the category and sticker tables.
        // imagelist and its rows are kept.
        if (oldVersion < 2) {
            // Both statements share one try block. If the first one fails, for example because the
            // table already exists, the second is skipped and the error only goes to Crashlytics.
            try {
                sqLiteDatabase.execSQL(this.QUERY_CATEGORY);
                sqLiteDatabase.execSQL(this.QUERY_STICKER);
                Log.d("TAG", "On Upgrade Call");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    public void removeByWaName(String waname) {

        SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
        // Deletes every row with this original name. When no row matches, nothing changes and no
        // error is raised.
        sqliteDatabase.delete("imagelist", "waname=?", new String[]{waname});
        sqliteDatabase.close();
    }

    /**
     * Deletes by savedname.
     */
    public void removeBySavedName(String savedName) {

        SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
        // Every matching row is removed, so duplicate pairs are deleted together.
        sqliteDatabase.delete("imagelist", "savedname=?", new String[]{savedName});
        sqliteDatabase.close();
    }

    /**
     * Sets the image path and marks the row as downloaded (1) on rows matching both the category
     * id and the name. When nothing matches, no row is added.
     */
    public void updateCategoryImage(int catId, String imgPath, String catname) {
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_IMAGE, imgPath);
        values.put(KEY_CATEGORY_DOWNLOAD, 1);
        database = this.getWritableDatabase();
        // Both values are bound as text. For catId 5 and catname love, the clause is categoryID=?
        // AND categoryname=? with the arguments "5" and "love".
        database.update(TABLE_CATEGORY_INFO, values, KEY_CATEGORY_ID + "=? AND " + KEY_CATEGORY_NAME + "=?",
                new String[]{String.valueOf(catId), String.valueOf(catname)});
    }
}
