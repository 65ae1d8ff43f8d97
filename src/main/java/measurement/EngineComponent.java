/*
 * Base for components owned by a MeasurementEngine, which they reach for its scheduler, clock and
 * logger.
 */
package measurement;

import base.DefaultClock;

// Counted by the engine when created and when registered.
public abstract class EngineComponent {
    public final MeasurementEngine engine;
    private boolean registered;

    protected EngineComponent(MeasurementEngine engine) {
        this.engine = engine;
        // Runs in the constructor, so every instance is counted once even if it is never
        // registered.
        engine.createdComponents++;
    }

    public void register() {
        // A second call throws, so each component raises initializedComponents at most once.
        if (registered) throw new IllegalStateException("Can't initialize twice");
        registered = true;
        engine.initializedComponents++;
    }

    public void checkRegistered() { if (!registered) throw new IllegalStateException("Not initialized"); }
    public void checkOnWorkerThread() { engine.getScheduler().checkOnWorkerThread(); }
    public DefaultClock getClock() { return engine.getClock(); }
    public AppLogger getLogger() { return engine.getLogger(); }
}
