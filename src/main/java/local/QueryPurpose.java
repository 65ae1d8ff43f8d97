/*
 * Query purposes; LISTEN is the only constant.
 */
package local;

public enum QueryPurpose { LISTEN }
