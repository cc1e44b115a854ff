package com.zalratec.aiastrologer.misc;

/**
 * AstroException extends exception
 */
public class AstroException extends Exception {

    /**
     * This form has no message and no cause.
     */
    public AstroException() {
        super();
    }

    /**
     * @param message   String message
     * @param exception Throwable exception
     */
    public AstroException(String message, Throwable exception) {
        // The cause is kept, so its stack trace is chained.
        super(message, exception);
    }

}
