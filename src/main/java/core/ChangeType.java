/*
 * Lists four change kinds: ADDED, METADATA, REMOVED and MODIFIED.
 */
package core;

public enum ChangeType { ADDED, METADATA, REMOVED, MODIFIED }
