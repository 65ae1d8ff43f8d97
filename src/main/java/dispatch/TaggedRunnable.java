package dispatch;

import app.core.MultiRoleHandler;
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
        // 18: build the overlays of the handler's Persistence.
        ((Persistence) ((MultiRoleHandler) target).delegate).buildOverlays();
    }
}
