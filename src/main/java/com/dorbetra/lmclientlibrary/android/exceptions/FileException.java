package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Should be thrown when there is a problem with a file.
 */
public class FileException extends LMException {

    public FileException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying error as the cause, so its stack trace is preserved.
     */
    public FileException(String message, Throwable cause) {
        super(message, cause);
    }
}
