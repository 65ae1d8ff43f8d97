/*
 * Callback that takes one string and reports the outcome as a HandleResult.
 */
package adsutil;

public interface StringConsumer {
    HandleResult handle(String s);
}
