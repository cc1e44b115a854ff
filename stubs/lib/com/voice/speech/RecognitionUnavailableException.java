// Stand-in for the speech library's error for a device without a speech recognition service.
package com.voice.speech;

/** Thrown by {@link SpeechManager#startListening} when no speech recognition service is available. */
public class RecognitionUnavailableException extends Exception {
    public RecognitionUnavailableException(String message) {
        super(message);
    }
}
