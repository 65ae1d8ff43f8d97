/*
 * Checked exception built from a message and a cause; MessengerIpcClient uses it to fail requests.
 */
package common;

public class ResultException extends Exception {
    public ResultException(String message, Throwable cause) { super(message, cause); }
}
