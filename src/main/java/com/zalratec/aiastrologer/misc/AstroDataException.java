package com.zalratec.aiastrologer.misc;

/**
 * AstroDataException extends exception
 */
public class AstroDataException extends Exception {

    /**
     * This form has no message and no cause.
     */
    public AstroDataException() {
        super();
    }

    /**
     * @param message   String message
     * @param exception Throwable exception
     */
    public AstroDataException(String message, Throwable exception) {
        // The cause is kept, so its stack trace is chained.
        super(message, exception);
    }

}
