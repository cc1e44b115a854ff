// Stand-in for the speech library's listener of one listening session; written from its caller MyService.
package com.voice.speech;

import android.os.Bundle;

import java.util.List;

/** Receives what the recognizer reports during one listening session. */
public interface SpeechDelegate {
    /** The user began to speak. */
    void onSpeechStarted();

    /** Final results; the texts are under {@code SpeechRecognizer.RESULTS_RECOGNITION}. */
    void onResults(Bundle bundle);

    /** Sound level of the input, in dB. */
    void onRmsChanged(float value);

    /** The first (best) text of the final results. */
    void onSpeechResult(String result);

    /** Texts heard so far in this session. */
    void onPartialResults(List<String> results);
}
