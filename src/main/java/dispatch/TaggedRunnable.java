package dispatch;

import local.Persistence;

// One Runnable whose tag picks the job done on the target.
public final class TaggedRunnable implements Runnable {
    private final Object target;
    private final int tag;

    public TaggedRunnable(Object target, int tag) {
        this.target = target;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag != 18) throw new IllegalStateException("Unknown task " + tag);
        // 18: build the overlays of the handler's Persistence. The handler's class is compiled apart
        // from this one, so its public delegate field is read by name.
        try {
            ((Persistence) target.getClass().getField("delegate").get(target)).buildOverlays();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
