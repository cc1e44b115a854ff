/*
 * Opens the bundled places database once in onCreate and reads its zone table into memory,
 * finishing the screen if either step throws. Each edit of the search field reruns a prefix query
 * of at most 50 cities, ordered by name. The query refills two parallel lists: places holds the
 * BeanPlace built for each row, and the adapter holds that row's "name, country" label, so a
 * clicked position indexes both. The database stays open for these queries and is closed in
 * onDestroy.
 */
package com.zalratec.aiastrologer.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.BeanPlace;
import com.zalratec.aiastrologer.misc.DatabaseAccessor;

import java.util.ArrayList;

/**
 * Searches the places database by the start of a place's name; the place picked is returned
 * under "Place_ben_key" with its degrees, minutes, directions, zone offset and zone id.
 */
public class ActPlaceSearch extends LanguageActivity {
    private SQLiteDatabase database;
    private String[][] timeZones;
    private final ArrayList<BeanPlace> places = new ArrayList<BeanPlace>();
    private ArrayAdapter<String> adapter;

    public ActPlaceSearch() {
        super(R.string.birth_place);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_place_search);
        try {
            DatabaseAccessor accessor = new DatabaseAccessor();
            database = accessor.createDatabase(this).getReadableDatabase();
            timeZones = accessor.getTimeZones(database, null);
        } catch (Exception e) {
            // The return stops onCreate before the adapter and listeners are set up, since
            // showPlaces would fail without a database.
            finish();
            return;
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.lvPlaces);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("Place_ben_key", places.get(position)));
                finish();
            }
        });
        EditText search = (EditText) findViewById(R.id.etPlaceSearch);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showPlaces(s.toString().trim());
            }
        });
        // An empty prefix matches every name, so the list opens with the first 50 cities.
        showPlaces("");
    }

    private void showPlaces(String prefix) {
        // Both lists are cleared together so their indexes stay aligned with the list rows.
        places.clear();
        adapter.clear();
        // The prefix is bound as a parameter with % appended, and the limit of 50 caps both lists.
        // A % or _ typed by the user still acts as a LIKE wildcard.
        Cursor c = database.query("tblCity", new String[]{"name", "country", "latitude", "longitude", "zone"},
                "name LIKE ?", new String[]{prefix + "%"}, null, null, "name", "50");
        while (c.moveToNext()) {
            places.add(toPlace(c.getString(0), c.getDouble(2), c.getDouble(3), c.getString(4)));
            adapter.add(c.getString(0) + ", " + c.getString(1));
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    private BeanPlace toPlace(String name, double latitude, double longitude, String zone) {
        BeanPlace place = new BeanPlace();
        place.setCityName(name);
        // Coordinates are rounded to whole arc-minutes of the absolute value, and the sign goes
        // into the direction letter. For example, latitude -33.8688 gives 2032.128 minutes,
        // rounded to 2032, which is 33 degrees 52 minutes S.
        long latMinutes = Math.round(Math.abs(latitude) * 60), longMinutes = Math.round(Math.abs(longitude) * 60);
        place.setLatDeg(String.valueOf(latMinutes / 60));
        place.setLatMin(String.valueOf(latMinutes % 60));
        place.setLatDir(latitude < 0 ? "S" : "N");
        place.setLongDeg(String.valueOf(longMinutes / 60));
        place.setLongMin(String.valueOf(longMinutes % 60));
        place.setLongDir(longitude < 0 ? "W" : "E");
        place.setTimeZoneString(zone);
        // Every zone row is checked with no break. A zone not in the table leaves the value unset,
        // and if ids repeat the last match wins.
        for (String[] timeZone : timeZones) {
            if (timeZone[0].equals(zone)) {
                place.setTimeZoneValue(Float.parseFloat(timeZone[1]));
            }
        }
        return place;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null) database.close();
    }
}
