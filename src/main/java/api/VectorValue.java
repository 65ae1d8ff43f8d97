/*
 * Wraps an array of doubles, storing the given array as is rather than a copy.
 */
package api;

public final class VectorValue {
    public final double[] values;

    public VectorValue(double[] values) { this.values = values; }
}
