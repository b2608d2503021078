// Stand-in for the app's backend: a refused request.
package server;

/**
 * Thrown by a handler to answer {"status":status,"msg":message}; the app shows message.
 */
final class Refusal extends RuntimeException {
    private static final long serialVersionUID = 1L;
    static final int STATUS = 0;

    final int status;

    Refusal(String message) {
        this(STATUS, message);
    }

    Refusal(int status, String message) {
        super(message);
        this.status = status;
    }
}
