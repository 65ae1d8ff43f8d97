/*
 * Empty marker interface with no methods.
 */
package base;

public interface Attachable {}
