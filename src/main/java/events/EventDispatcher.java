/*
 * Hands each event to every registered listener in registration order.
 */
package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventDispatcher {
    public final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    // Takes an EventRecord or an EventPayload.
    public void dispatch(Object event) {
        // Iteration runs over a snapshot, so listeners added or removed mid-dispatch don't affect
        // it. A throwing listener stops the rest.
        for (Consumer<Object> l : listeners) l.accept(event);
    }
}
