/*
 * Keeps a local list of saved video wallpapers in a SQLite table, one row per insertVideo call.
 * All instances share one static open helper, created from the first context passed in. Each
 * method opens the writable database and closes it again before returning.
 */
package com.ls2021.goodweather.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls2021.goodweather.bean.VideowpBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    private static SQLiteDatabase db;
    /**
     * Created only once per process; later constructors ignore their context.
     */
    private static DBOpenHelper helper;

    private static final int version = 1; // THIS is for update database, if you want to change the database's table, set the version ++

    private static final String name = "bizhi_local.db";

    public DBHelper(Context context) {
        if (helper == null)
            helper = new DBOpenHelper(context);
    }

    /**
     * Stores only the id, tag, both video URLs, the image and the nickname; duration, favnum,
     * category and user are not saved. videoId has no unique constraint, so inserting the same id
     * twice gives two rows.
     */
    public void insertVideo(String id, String tag, String video, String view_video, String img, String nickname) {
        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("videoId", id);
        values.put("tag", tag);
        values.put("video", video);
        values.put("viewvideo", view_video);
        values.put("img", img);
        values.put("nickname", nickname);
        db.insert("video_local_infos", null, values);
        db.close();
    }

    public boolean isExistsVideo(String videoId) {
        db = helper.getWritableDatabase();
        // Counts matching rows by stepping the cursor; any count above zero means the video is
        // saved.
        Cursor cursor = db.rawQuery("select * from video_local_infos where videoId=?", new String[]{videoId});
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        db.close();
        return count > 0;
    }

    public List<VideowpBean> getVideos() {
        db = helper.getWritableDatabase();
        List<VideowpBean> videos = new ArrayList<>();
        // The query has no ORDER BY, so rows come back in whatever order SQLite returns. Fields
        // that were never stored stay unset on the beans.
        Cursor cursor = db.rawQuery("select * from video_local_infos ", null);
        while (cursor.moveToNext()) {
            VideowpBean videowpBean = new VideowpBean();
            videowpBean.setId(cursor.getString(cursor.getColumnIndex("videoId")));
            videowpBean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
            videowpBean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            videowpBean.setViewVideo(cursor.getString(cursor.getColumnIndex("viewvideo")));
            videowpBean.setImg(cursor.getString(cursor.getColumnIndex("img")));
            videowpBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            videos.add(videowpBean);
        }
        cursor.close();
        db.close();
        return videos;
    }

    public void deleteVideos(String videoId) {
        db = helper.getWritableDatabase();
        // Removes every row with this videoId, so duplicate rows go together.
        db.delete("video_local_infos", "videoId=?", new String[]{videoId});
        db.close();
    }


    public static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is an integer primary key, so SQLite assigns it on insert. The other columns are
            // the ones the methods above read and write.
            db.execSQL("create table video_local_infos(id Integer primary key,videoId varchar(36),tag varchar(100),video varchar(256),viewvideo varchar(256),img varchar(256),nickname varchar(100))");
        }

        /**
         * Left empty, so raising version keeps the existing table unchanged on installed copies.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
