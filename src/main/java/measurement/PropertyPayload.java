/*
 * Holds a property name and an untyped value, read through getValue.
 */
package measurement;

public class PropertyPayload {
    public String name;
    public Object value;

    public Object getValue() { return value; }
}
