/*
 * The two sort directions an index field can use.
 */
package indexing;

public enum IndexOrder { ASCENDING, DESCENDING }
