/*
 * Builds the places database once, on first open, from the raw places file. Each line of that file
 * becomes one tblCity row, and its zone adds at most one tblTimeZone row, which holds the zone's
 * standard offset in hours.
 */
package com.zalratec.aiastrologer.chart;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalratec.aiastrologer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;

/**
 * The places database: tblCity (name, country, latitude, longitude, zone id) and tblTimeZone
 * (zone id, standard offset in hours), created and filled from the places file R.raw.places.
 */
public class DatabaseCreator extends SQLiteOpenHelper {
    /**
     * Kept so that onCreate, which runs later on first database access, can open the raw resource.
     */
    private final Context context;

    public DatabaseCreator(Context context) {
        super(context, "AstroPlaces", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tblCity(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, country TEXT,"
                + " latitude REAL, longitude REAL, zone TEXT)");
        db.execSQL("CREATE TABLE tblTimeZone(id INTEGER PRIMARY KEY AUTOINCREMENT, zone TEXT UNIQUE, offset TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.places), "UTF-8"))) {
            // Each line must hold five comma-separated fields: name, country, latitude, longitude,
            // zone. A line with fewer fields, or with coordinates that do not parse, throws and
            // stops the fill.
            for (String line; (line = reader.readLine()) != null; ) {
                String[] field = line.split(",");
                ContentValues city = new ContentValues();
                city.put("name", field[0]);
                city.put("country", field[1]);
                city.put("latitude", Double.parseDouble(field[2]));
                city.put("longitude", Double.parseDouble(field[3]));
                city.put("zone", field[4]);
                db.insert("tblCity", null, city);
                ContentValues zone = new ContentValues();
                zone.put("zone", field[4]);
                // getRawOffset leaves out daylight saving. For Asia/Kolkata it gives 19800000 ms,
                // which divided by 3600000 is stored as "5.5".
                zone.put("offset", String.valueOf(TimeZone.getTimeZone(field[4]).getRawOffset() / 3600000f));
                // zone is UNIQUE and conflicts are ignored, so only the first city of each zone
                // adds a row; later ones are dropped without error.
                db.insertWithOnConflict("tblTimeZone", null, zone, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so this exception leaves no
            // half-filled tables, and the next open runs onCreate again.
            throw new IllegalStateException("places file unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
