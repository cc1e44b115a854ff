// Stand-in for the speech library's manager, a small replacement over android.speech.SpeechRecognizer.
package com.voice.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * One listening session at a time over a {@link SpeechRecognizer}. A session ends with final results
 * or an error; then listening is off and the {@link CommandListener} is told, so it can listen again.
 * Must be used on the main thread, where the recognizer calls back.
 */
public class SpeechManager {

    /** Told when a session has ended, with the text heard ("" after an error or no text). */
    public interface CommandListener {
        void onSpecifiedCommandPronounced(String command);
    }

    private static SpeechManager instance;

    private final Context context;
    private Locale locale = Locale.getDefault();
    private CommandListener commandListener;
    private SpeechDelegate delegate;
    private SpeechRecognizer recognizer;
    private boolean listening;

    private SpeechManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Makes the manager if there is none; a later call keeps the one made (and its session). */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SpeechManager(context);
        }
    }

    /** The manager made by {@link #init}, or null before init and after {@link #shutdown}. */
    public static synchronized SpeechManager getInstance() {
        return instance;
    }

    /** Language of the next session. */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    public boolean isListening() {
        return listening;
    }

    /** Makes the recognizer if there is none and cancels a running session. */
    public void prepareListening() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        } else if (listening) {
            recognizer.cancel();
        }
        listening = false;
    }

    /**
     * Starts a session that reports to the delegate. While a session runs, only the delegate is
     * replaced.
     *
     * @param progressView not used by this stand-in (its only caller passes null)
     * @throws RecognitionUnavailableException when the device has no speech recognition service
     * @throws ListeningDisabledException declared only; never thrown here
     */
    public void startListening(View progressView, SpeechDelegate delegate)
            throws RecognitionUnavailableException, ListeningDisabledException {
        this.delegate = delegate;
        if (listening) {
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new RecognitionUnavailableException("Speech recognition is not available");
        }
        if (recognizer == null) {
            prepareListening();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        listening = true;
        recognizer.startListening(intent);
        DebugData.debug("listening in " + locale.toLanguageTag());
    }

    /** Cancels the running session; no results follow and the command listener is not told. */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        listening = false;
    }

    /** Releases the recognizer and drops the manager; {@link #init} makes a new one. */
    public void shutdown() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        listening = false;
        synchronized (SpeechManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Ends the session and tells the command listener, which may start the next one. */
    private void endSession(String heard) {
        listening = false;
        if (commandListener != null) {
            commandListener.onSpecifiedCommandPronounced(heard);
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (listening && delegate != null) {
                delegate.onSpeechStarted();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listening && delegate != null) {
                delegate.onRmsChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            if (!listening) {
                return;
            }
            DebugData.error("recognition error " + error);
            endSession("");
        }

        @Override
        public void onResults(Bundle results) {
            if (!listening) {
                return;
            }
            List<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            boolean hasText = texts != null && !texts.isEmpty() && texts.get(0) != null;
            String heard = hasText ? texts.get(0) : "";
            listening = false;
            try {
                // Results without a first text are not passed on; the session still ends.
                if (hasText && delegate != null) {
                    delegate.onResults(results);
                    delegate.onSpeechResult(heard);
                }
            } finally {
                endSession(heard);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (!listening || delegate == null || partialResults == null) {
                return;
            }
            List<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null) {
                delegate.onPartialResults(texts);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
