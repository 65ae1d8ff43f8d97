/*
 * Holds an adjustable limit together with a long current value, both set once at construction.
 */
package tuning;

public class LimitIncrease {
    public final AdjustableLimit limit;
    public final long currentValue;

    public LimitIncrease(AdjustableLimit limit, long currentValue) {
        this.limit = limit;
        this.currentValue = currentValue;
    }
}
