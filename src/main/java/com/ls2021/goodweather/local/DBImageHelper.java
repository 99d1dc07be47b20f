/*
 * Keeps saved wallpaper images in their own SQLite file, each row pairing an imageId with an image
 * URL. One static open helper is shared by all instances, and each method opens the writable
 * database and closes it before returning.
 */
package com.ls2021.goodweather.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls2021.goodweather.bean.PicassoImageBean;

import java.util.ArrayList;
import java.util.List;

public class DBImageHelper {

    private static SQLiteDatabase db;
    private static DBOpenHelper helper;

    private static final int version = 1; // THIS is for update database, if you want to change the database's table, set the version ++

    private static final String name = "bizhi2_local.db";

    /**
     * Only the first constructor call creates the helper; later calls reuse it and ignore their
     * context.
     */
    public DBImageHelper(Context context) {
        if (helper == null)
            helper = new DBOpenHelper(context);
    }

    /**
     * Nothing here checks for an existing imageId, so inserting the same id twice stores two rows.
     */
    public void insertImage(String id, String img) {
        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imageId", id);
        values.put("image", img);
        db.insert("image_local_infos", null, values);
        db.close();
    }

    public boolean isExistsImage(String imageId) {
        db = helper.getWritableDatabase();
        // Counts matching rows by stepping the cursor; a count above zero means the image is
        // saved.
        Cursor cursor = db.rawQuery("select * from image_local_infos where imageId=?", new String[]{imageId});
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        db.close();
        return count > 0;
    }

    public List<PicassoImageBean> getImages() {
        db = helper.getWritableDatabase();
        List<PicassoImageBean> images = new ArrayList<>();
        // The query has no ORDER BY, so rows come back in whatever order SQLite returns.
        Cursor cursor = db.rawQuery("select * from image_local_infos ", null);
        while (cursor.moveToNext()) {
            PicassoImageBean imageBean = new PicassoImageBean();
            imageBean.setId(cursor.getString(cursor.getColumnIndex("imageId")));
            imageBean.setImg(cursor.getString(cursor.getColumnIndex("image")));
            images.add(imageBean);
        }
        cursor.close();
        db.close();
        return images;
    }

    /**
     * Removes every row with this imageId.
     */
    public void deleteImage(String imageId) {
        db = helper.getWritableDatabase();
        db.delete("image_local_infos", "imageId=?", new String[]{imageId});
        db.close();
    }


    public static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is an integer primary key that SQLite fills on insert. imageId carries no unique
            // constraint.
            db.execSQL("create table image_local_infos(id Integer primary key,imageId varchar(36),image varchar(256))");
        }

        /**
         * Does nothing, so a higher version leaves the existing table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
