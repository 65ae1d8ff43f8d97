/*
 * A mutable holder of a default value, which get replaces with any non-null override.
 */
package measurement;

public class Flag {
    public Object value;

    public Flag(Object value) { this.value = value; }

    // A non-null override wins.
    public Object get(Object override) { return override != null ? override : value; }
}
