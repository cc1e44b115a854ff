/*
 * Checks that the debug info adapter shows one TextView row for each string in the list it was
 * given. The test changes that same list afterwards and calls notifyDataSetChanged. The rows
 * follow, which shows that the adapter reads the caller's list and not a copy taken when it was
 * built.
 */
package com.zalratec.aiastrologer.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugInfoAdapterTest {

    @Test
    public void showsOneRowPerLineAndFollowsTheListWhenNotified() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> lines = new ArrayList<String>();
        DebugInfoAdapter adapter = new DebugInfoAdapter(lines);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // Layout is posted to the main looper, so it has to be idled before child views are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recycler.getChildCount());

        lines.addAll(Arrays.asList("token: abc", "language: hi"));
        // The lines are added to the list the adapter already holds. Only the notify call makes
        // the rows appear.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recycler.getChildCount());
        assertEquals("token: abc", ((TextView) recycler.getChildAt(0)).getText().toString());
        assertEquals("language: hi", ((TextView) recycler.getChildAt(1)).getText().toString());
    }
}
