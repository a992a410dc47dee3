package com.talvirio.sdk.open.exception;

/**
 * Thrown when an ad's click link cannot be resolved.
 */
public class AdLinkException extends Exception {

    public AdLinkException(String message) {
        super(message);
    }

    /**
     * RedirectUtils wraps an IOException here; the message becomes cause.toString().
     */
    public AdLinkException(Throwable cause) {
        super(cause);
    }
}
