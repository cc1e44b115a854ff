/*
 * Checks NotesDatabaseHelper's note storage on the Robolectric application: inserting questions,
 * reading one back with its generated timestamp, matching by image URL, deleting, and paging.
 * getQuestions takes a page size and an id bound, where -1 starts from the newest note. It returns
 * notes with ids below the bound, newest first.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.aiastrologer.bean.QuestionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesDatabaseHelperTest {
    /**
     * The expected ids count from 1 in each test, so each test relies on starting with an empty
     * notes table.
     */
    private final NotesDatabaseHelper notes = new NotesDatabaseHelper(RuntimeEnvironment.getApplication());

    private long store(String question, String imageUrl) {
        QuestionDetail detail = new QuestionDetail();
        detail.setQuestion(question);
        detail.setAnswer("answer to " + question);
        detail.setImageUrl(imageUrl);
        // insertQuestion returns the new row id, which getQuestion and deleteQuestion take.
        return notes.insertQuestion(detail);
    }

    private static List<Long> ids(List<QuestionDetail> page) {
        List<Long> ids = new ArrayList<Long>();
        for (QuestionDetail detail : page) ids.add(detail.getId());
        return ids;
    }

    @Test
    public void storesReadsFindsAndDeletesANote() {
        long video = store("How to use", "https://youtu.be/abc");
        long asked = store("Will I travel?", "");
        QuestionDetail read = notes.getQuestion(asked);
        assertEquals(asked, read.getId());
        assertEquals("Will I travel?", read.getQuestion());
        assertEquals("answer to Will I travel?", read.getAnswer());
        // The stored timestamp is text in year-month-day hour:minute:second form; the pattern
        // checks that form without depending on the current time.
        assertTrue(read.getTimeStamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        QuestionDetail same = new QuestionDetail();
        same.setImageUrl("https://youtu.be/abc");
        // Matching uses only the image URL, so a detail with nothing else set still finds the
        // stored note.
        assertTrue(notes.existsByImageUrl(same));
        notes.deleteQuestion(video);
        assertFalse(notes.existsByImageUrl(same));
        // After the video note is deleted only the other note remains, and -1 asks for the first
        // page.
        assertEquals(Collections.singletonList(asked), ids(notes.getQuestions(10, -1)));
    }

    @Test
    public void pagesHoldNotesBelowTheGivenIdNewestFirst() {
        for (int i = 1; i <= 4; i++) {
            long id = store("q" + i, "");
            // Giving note i a later timestamp for each higher i makes insertion order and time
            // order agree, so newest first also means highest id first.
            notes.getWritableDatabase().execSQL("UPDATE notes SET timestamp = ? WHERE id = ?",
                    new Object[]{"2024-05-0" + i + " 10:00:00", id});
        }
        assertEquals(Arrays.asList(4L, 3L), ids(notes.getQuestions(2, -1)));
        // Bound 3 returns ids 2 and 1, newest first; with bound 1 nothing lies below, so that page
        // is empty.
        assertEquals(Arrays.asList(2L, 1L), ids(notes.getQuestions(2, 3)));
        assertTrue(notes.getQuestions(2, 1).isEmpty());
    }

    @Test
    public void aNullImageUrlMatchesNoNoteInsteadOfFailing() {
        // A note with a null URL is stored first, and the lookup with a null URL must return false
        // instead of throwing or matching that note.
        store("no link", null);
        QuestionDetail none = new QuestionDetail();
        none.setImageUrl(null);
        assertFalse(notes.existsByImageUrl(none));
    }
}
