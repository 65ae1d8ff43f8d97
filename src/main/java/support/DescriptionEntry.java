/*
 * Link in a singly linked chain, holding the next entry and its own value.
 */
package support;

public class DescriptionEntry {
    public Object next, value;
}
