/*
 * A marker interface for documents, with no methods.
 */
package model;

public interface Document {}
