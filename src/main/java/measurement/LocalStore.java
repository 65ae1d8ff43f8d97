/*
 * Appends each logged event in order and keeps only the latest value per user-property name.
 * EventLogger posts its writes here through the scheduler.
 */
package measurement;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Client-side logged events and user properties, kept in memory.
public class LocalStore extends BaseComponent {
    public record Event(String origin, String name, Bundle params, long time) {}

    public record Property(String origin, Object value, long time) {}

    public final List<Event> events = new ArrayList<>();
    public final Map<String, Property> userProperties = new HashMap<>();

    public LocalStore(MeasurementApp app) { super(app); }

    public void logEvent(String origin, String name, Bundle params, long time) { events.add(new Event(origin, name, params, time)); }

    public void setUserProperty(String origin, String name, Object value, long time) {
        // A null value deletes the property, so a later read finds no entry rather than a null
        // value; a repeated name replaces the earlier property.
        if (value == null) userProperties.remove(name); else userProperties.put(name, new Property(origin, value, time));
    }

    public void resetData() {
        // Clears events and user properties together.
        events.clear();
        userProperties.clear();
    }
}
