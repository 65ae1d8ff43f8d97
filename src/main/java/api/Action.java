/*
 * Empty marker interface; ActionImpl implements it by wrapping a Runnable.
 */
package api;

public interface Action {}
