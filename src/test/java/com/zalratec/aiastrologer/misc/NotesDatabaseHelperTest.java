package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.aiastrologer.bean.QuestionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesDatabaseHelperTest {

    /** Twelve questions asked a second apart, the first with a video link. */
    public static long[] askTwelve(NotesDatabaseHelper store) {
        long[] ids = new long[12];
        for (int i = 0; i < ids.length; i++) {
            QuestionDetail question = new QuestionDetail();
            question.setQuestion("q" + i);
            question.setAnswer("a" + i);
            question.setImageUrl(i == 0 ? "https://youtu.be/AiXVg38pSpw" : "");
            ids[i] = store.insertQuestion(question);
            store.getWritableDatabase().execSQL("UPDATE notes SET timestamp = datetime('now', ?) WHERE id = ?",
                    new Object[]{(i - 12) + " seconds", ids[i]});
        }
        return ids;
    }

    @Test
    public void pagesNewestFirstAndReadsFindsAndDeletesOne() {
        NotesDatabaseHelper store = new NotesDatabaseHelper(RuntimeEnvironment.getApplication());
        long[] ids = askTwelve(store);
        List<QuestionDetail> first = store.getQuestions(10, -1);
        assertEquals(10, first.size());
        assertEquals("q11", first.get(0).getQuestion());
        assertEquals("q2", first.get(9).getQuestion());
        List<QuestionDetail> next = store.getQuestions(10, first.get(9).getId());
        assertEquals(2, next.size());
        assertEquals("q1", next.get(0).getQuestion());
        assertEquals("q0", next.get(1).getQuestion());

        QuestionDetail video = store.getQuestion(ids[0]);
        assertEquals("a0", video.getAnswer());
        assertEquals("https://youtu.be/AiXVg38pSpw", video.getImageUrl());
        assertTrue(store.existsByImageUrl(video));
        store.deleteQuestion(ids[0]);
        assertFalse(store.existsByImageUrl(video));
        assertEquals(11, store.getQuestions(20, -1).size());
    }
}
