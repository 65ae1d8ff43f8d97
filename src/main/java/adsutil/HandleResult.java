/*
 * A result type with a single constant, SUCCESS, which StringConsumer.handle returns.
 */
package adsutil;

public enum HandleResult { SUCCESS }
