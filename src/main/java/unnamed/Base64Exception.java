package unnamed;

/**
 * Exception that will be thrown when errors occur when trying to decode
 * base 64 content.
 */
public class Base64Exception extends Exception {

    /**
     * Default constructor.
     */
    public Base64Exception() {
        super();
    }

    /**
     * Constructor specifying a message.
     *
     * @param message the message in the exception.
     */
    public Base64Exception(String message) {
        super(message);
    }

    /**
     * Constructor specifying a nested exception;
     *
     * @param message   the message in the exception.
     * @param throwable the exception that was thrown.
     */
    public Base64Exception(String message, Throwable throwable) {
        super(message, throwable);
    }
}
