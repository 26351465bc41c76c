/*
 * Keeps the app's SQLite store of watched PNRs. The notify table holds one row per passenger
 * status, and the pnr_notify table holds each PNR's watch flag. Callers pass rows as maps from
 * column name to text value, and reads come back the same way, keeping only the columns the caller
 * names. insertNotify writes both tables for a searched PNR, the getDataWhere overloads look rows
 * up by bound values, and updateData and deleteData change rows chosen by one column. Each method
 * opens the database through the helper itself, so the only precondition is a Context.
 */
package com.dalsanor.pnrstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import util.PNRStatusInfo;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // Database pnr_status_db is at schema version 3. Raising this number makes existing
        // installs run onUpgrade, which discards all stored rows.
        super(context, "pnr_status_db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The id column is an integer primary key, so SQLite assigns it when an insert leaves it
        // out, as every insert here does. The other columns hold text.
        db.execSQL("create table notify"
                + "(id integer primary key, pnr text, current text,"
                + " booking text,chart_prepare text)");
        db.execSQL("create table pnr_notify"
                + "(id integer primary key, pnr text, notify_status text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables with their data and rebuilds them empty through onCreate.
        db.execSQL("DROP TABLE IF EXISTS notify");
        db.execSQL("DROP TABLE IF EXISTS pnr_notify");

        onCreate(db);

    }

    /**
     * Inserts each map as one row, using its keys as column names. The result is true if at least
     * one insert succeeded, so true does not mean every row went in; an empty list returns false.
     */
    public boolean insert(ArrayList<HashMap<String, String>> list,
                          String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            ContentValues contentValues = new ContentValues();
            for (String s : list.get(i).keySet()) {
                contentValues.put(s, list.get(i).get(s));
            }
            // SQLiteDatabase.insert reports failure by returning -1 rather than by throwing, which
            // is why the id is checked.
            long id = db.insert(table_name, null, contentValues);
            if (id != -1) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Stores a searched PNR for the status watch: one "notify" row per passenger, pairing booking
     * and current status by index, and one "pnr_notify" row with notify_status "false".
     */
    public void insertNotify(PNRStatusInfo pnrStatusInfo) {
        ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
        ArrayList<String> currentStatus = pnrStatusInfo
                .getListPassengerCurrentStatus();
        ArrayList<String> bookingStatus = pnrStatusInfo
                .getListPassengerBookingStatus();

        // Loops over the current statuses and reads booking by the same index, so the booking list
        // needs at least as many entries. Two passengers give two notify rows that share pnr and
        // chart_prepare.
        for (int m = 0; m < currentStatus.size(); m++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("pnr", pnrStatusInfo.getPnrNumber());
            hashMap.put("chart_prepare", pnrStatusInfo.getChartPrepared());
            hashMap.put("booking", bookingStatus.get(m));
            hashMap.put("current", currentStatus.get(m));
            hashMaps.add(hashMap);
        }

        ArrayList<HashMap<String, String>> pnr_notify = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pnr", pnrStatusInfo.getPnrNumber());
        hashMap.put("notify_status", "false");
        pnr_notify.add(hashMap);
        // The results of both inserts are ignored, and no check for an existing row is made, so
        // storing the same PNR twice adds a second set of rows.
        insert(hashMaps, "notify");
        insert(pnr_notify, "pnr_notify");
    }

    /**
     * Returns the rows where where_column equals clm_val, mapping each column named in col_lst to
     * its text. The table and column names are placed straight into the SQL text, so they must be
     * real identifiers. A name in col_lst that the table lacks gives getColumnIndex -1, and
     * getString then fails.
     */
    public ArrayList<HashMap<String, String>> getDataWhere(String table_name,
                                                           ArrayList<String> col_lst, String where_column, String clm_val) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are bound as arguments; null is bound as the text "null"
        Cursor res = db.rawQuery("select * from " + table_name + " where "
                + where_column + "=?", new String[] { String.valueOf(clm_val) });
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list comes back.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < col_lst.size(); i++) {
                row.put(col_lst.get(i),
                        res.getString(res.getColumnIndex(col_lst.get(i))));
            }
            rows.add(row);
            res.moveToNext();
        }
        res.close();
        return rows;
    }

    /**
     * Adds one "and col=?" per entry in and_columns. and_values needs at least as many entries.
     * For example, and_columns ["booking","pnr"] gives "where current=? and booking=? and pnr=?"
     * with three bound arguments.
     */
    public ArrayList<HashMap<String, String>> getDataWhere(String table_name,
                                                           ArrayList<String> col_lst, String where_column, String clm_val, ArrayList<String> and_columns, ArrayList<String> and_values) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getWritableDatabase();

        String str="";
        ArrayList<String> args = new ArrayList<String>();
        // The first bound argument matches where_column. Each and-column then adds its own
        // argument, in the same order as its placeholder.
        args.add(String.valueOf(clm_val));
        for(int i=0;i<and_columns.size();i++)
        {
            str=str+ " and "+and_columns.get(i)+ "=?";
            args.add(String.valueOf(and_values.get(i)));
        }
        Cursor res = db.rawQuery("select * from " + table_name + " where "
                + where_column + "=?"+str, args.toArray(new String[0]));
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < col_lst.size(); i++) {
                row.put(col_lst.get(i),
                        res.getString(res.getColumnIndex(col_lst.get(i))));
            }
            rows.add(row);
            res.moveToNext();
        }
        res.close();
        return rows;
    }


    /**
     * Returns every row of the table, keeping only the columns named in col_lst.
     */
    public ArrayList<HashMap<String, String>> getData(ArrayList<String> col_lst, String table_name) {

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no where clause or ordering, so rows come back in whatever order SQLite returns
        // them.
        Cursor res = db.rawQuery("select * from " + table_name, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < col_lst.size(); i++) {
                row.put(col_lst.get(i),
                        res.getString(res.getColumnIndex(col_lst.get(i))));
            }
            rows.add(row);
            res.moveToNext();
        }
        res.close();
        return rows;
    }


    /**
     * Applies each map in update_lst to every row whose clm_name equals clm_val. The flag is
     * reassigned on each pass, so the result reports only whether the last update changed a row.
     * An empty list returns false.
     */
    public boolean updateData(String table_name, String clm_val,
                              ArrayList<HashMap<String, String>> update_lst, String clm_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean flag = false;
        for (int j = 0; j < update_lst.size(); j++) {
            ContentValues contentValues = new ContentValues();
            for (String key : update_lst.get(j).keySet()) {
                contentValues.put(key, update_lst.get(j).get(key));
            }
            int id = db.update(table_name, contentValues, clm_name + " = ?",
                    new String[] { clm_val });

            if (id > 0) {
                flag = true;
            } else {
                flag = false;
            }

        }
        return flag;
    }

    public boolean truncateData(String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows but keeps the table. The count read afterward decides the result, which
        // is true only when the table is empty.
        db.execSQL("DELETE FROM " + table_name);
        int i = this.numberOfRows(table_name);
        if (i == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int numberOfRows(String tablename) {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long count, which is cast to int here.
        return (int) DatabaseUtils.queryNumEntries(db, tablename);
    }

    /**
     * Returns how many rows matched clm_name = clm_val and were deleted, which is 0 when none
     * matched.
     */
    public Integer deleteData(String clm_val, String table_name, String clm_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(table_name, clm_name + " = ? ", new String[] { clm_val });
    }

}
