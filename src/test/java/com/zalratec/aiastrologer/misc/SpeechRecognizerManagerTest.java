/*
 * Checks how MainActivity handles the music-stream volume around spoken answers. An answer that
 * ends mutes STREAM_MUSIC, and the level saved before muting comes back when another answer is
 * spoken or when the screen pauses. setUp clears the SpeechRecognizerManager singleton and then
 * builds a fresh MainActivity through create, start and resume. This keeps state from an earlier
 * test from leaking into the volume checks.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import com.zalratec.aiastrologer.act.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerManagerTest {
    private final AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() {
        SpeechRecognizerManager.getInstance().clearInstance();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void anEndedAnswerMutesAndTheNextAnswerOrLeavingRestores() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Drives the static speaker's progress listener directly, as if the utterance "answer" had
        // just finished.
        shadowOf(MainActivity.speaker).getUtteranceProgressListener().onDone("answer");
        assertEquals(0, volume());
        // Speaking again brings back the 7 that was set before the mute.
        screen.get().speakText("आपका भाग्यशाली अंक 3 है।");
        assertEquals(7, volume());
        shadowOf(MainActivity.speaker).getUtteranceProgressListener().onDone("answer");
        assertEquals(0, volume());
        // Pausing after a second mute restores 7 again.
        screen.pause();
        assertEquals(7, volume());
    }

    @Test
    public void leavingASilentScreenWithNothingSavedRestoresFullVolume() {
        // Starting at 0, there is no earlier level to restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        screen.pause();
        // With nothing saved, pausing sets the stream to its maximum rather than leaving it at 0.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume());
    }
}
