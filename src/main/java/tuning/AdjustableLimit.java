/*
 * A named long held in an AtomicLong so it can change after construction, with one logger shared
 * by the class.
 */
package tuning;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class AdjustableLimit {
    public static final Logger logger = Logger.getLogger(AdjustableLimit.class.getName());
    public final String name;
    public final AtomicLong value;

    public AdjustableLimit(String name, long value) {
        this.name = name;
        this.value = new AtomicLong(value);
    }
}
