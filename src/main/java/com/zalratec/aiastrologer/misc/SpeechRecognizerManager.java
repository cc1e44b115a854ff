package com.zalratec.aiastrologer.misc;

import android.content.Context;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;

/**
 * Holds the speech recognizer and handles
 * muting and restoring the music volume.
 */

public class SpeechRecognizerManager {
    //Android speech-to-text recognizer.
    public SpeechRecognizer speechRecognizer;
    protected boolean listening;

    /**
     * The instance is created on first use. After clearInstance, the next getInstance builds a
     * fresh one with default fields.
     */
    private static SpeechRecognizerManager instance;
    private AudioManager audioManager;
    private Context context;
    private boolean listenEnabled = true;
    private final String volumeKey = "currentVolumeKey";
    public boolean canMuteVolume = true;
    int errorCount = 0;

    /**
     * private constructor of this singleton
     */
    private SpeechRecognizerManager() {
        context = AstroCardsApplication.getAppContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return instance of this class, created if needed
     */
    public static SpeechRecognizerManager getInstance() {
        if (instance == null)
            instance = new SpeechRecognizerManager();
        return instance;
    }

    /**
     * @return existing instance of this class, or null
     */
    public static SpeechRecognizerManager getExistingInstance() {
        return instance;
    }

    /**
     * sets the instance to null
     */
    public void clearInstance() {
        // This only drops the static reference. Releasing the recognizer is done by onDestroy.
        instance = null;
    }

    /**
     * destroys the speech recognizer
     * stops listening from microphone
     */
    public void onDestroy() {
        listening = false;
        Log.d("SpeechRecognizerManager", "onDestroy");
        // Setting the field to null afterwards makes a repeated onDestroy skip the recognizer.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * @return true if speech recognizer is listening
     */
    public boolean isListening() {
        return listening;
    }

    /**
     * sets audio to its original volume
     */
    public void restoreVolume() {
        if (audioManager != null) {
            int restoreVolume = AppUtils.getIntPreference(context, volumeKey, 0);
            // A nonzero current volume is kept as is. At 0, the saved value is used, or the stream
            // maximum if nothing was saved. For example, saved 7 with current 0 restores 7.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)
                restoreVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            else {
                if (restoreVolume == 0)
                    restoreVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * sets audio volume to 0
     */
    public void muteVolume() {
        // Nothing is muted while the speaker is speaking, or when there is no speaker.
        if (MainActivity.speaker == null || MainActivity.speaker.isSpeaking()) {
            return;
        }
        if (audioManager != null && canMuteVolume) {
            // Only a nonzero volume is saved, so muting an already silent stream keeps the earlier
            // saved value.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                AppUtils.saveIntPreference(context, volumeKey, value);
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            // Further calls do nothing until canMuteVolume is set true again.
            canMuteVolume = false;
        }
    }
}
