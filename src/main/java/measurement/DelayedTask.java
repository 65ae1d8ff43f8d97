/*
 * A ScheduledTask that, when run, picks one EventProcessor action according to its kind.
 */
package measurement;

public class DelayedTask extends ScheduledTask {
    private final EventProcessor processor;
    private final int kind;

    // kind 0: fetch trigger URIs; 1: register the next trigger; 2: re-read TCF consent.
    public DelayedTask(EventProcessor processor, MeasurementApp owner, int kind) {
        super(owner);
        this.processor = processor;
        this.kind = kind;
    }

    @Override
    public void runTask() {
        // Any kind other than 0 or 1 falls through to the TCF branch.
        if (kind == 0) new ProcessorTask(processor, 0).run();
        else if (kind == 1) processor.registerNextTrigger();
        else processor.updateTcf();
    }
}
