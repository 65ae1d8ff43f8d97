/*
 * Empty event type with no members.
 */
package events;

public class EventRecord {}
