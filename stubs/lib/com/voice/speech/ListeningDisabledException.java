// Stand-in for the speech library's error for listening that has been disabled.
package com.voice.speech;

/**
 * Declared by {@link SpeechManager#startListening} for listening that has been turned off. No caller
 * turns listening off through the manager, so this stand-in never throws it.
 */
public class ListeningDisabledException extends Exception {
    public ListeningDisabledException(String message) {
        super(message);
    }
}
