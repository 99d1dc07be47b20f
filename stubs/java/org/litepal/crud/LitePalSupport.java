/*
 * Stand-in for LitePal's LitePalSupport (org.litepal), which no registry here serves: a small
 * working ORM base written from this app's calls. Each model class gets a table of its own; its
 * String, number and boolean fields become columns; rows carry an autoincrement id.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

public class LitePalSupport {

    long id;

    /** Inserts this object as a new row and keeps the id it was given. */
    public boolean save() {
        ContentValues values = LitePal.valuesOf(this);
        id = LitePal.database(getClass()).insert(LitePal.tableOf(getClass()), null, values);
        return id > 0;
    }

    /** Writes this object's fields over the row with the given id; returns the rows changed. */
    public int update(long id) {
        return LitePal.database(getClass()).update(LitePal.tableOf(getClass()), LitePal.valuesOf(this),
                "id = ?", new String[]{String.valueOf(id)});
    }
}
