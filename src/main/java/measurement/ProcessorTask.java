package measurement;

import app.handler.TaskRunnable;
import java.util.ArrayList;
import java.util.List;

// Kind 0, the only one: fetch the trigger URIs from the service and hand them to the worker (type 8).
public class ProcessorTask implements Runnable {
    private final EventProcessor processor;

    public ProcessorTask(EventProcessor processor, int kind) { this.processor = processor; }

    @Override
    public void run() {
        MeasurementService s = processor.getServiceHelper().service;
        List<TriggerUri> list = s == null ? new ArrayList<>() : s.getTriggerUris(processor.getAppInfo().getGmpAppId());
        processor.app.scheduler.post(new TaskRunnable(8, processor, list));
    }
}
