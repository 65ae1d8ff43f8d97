/*
 * Marker interface shared by every field transform kind; it has no methods.
 */
package mutation;

public interface TransformOperation {}
