package measurement;

// Kind 0, the only one: push the current consent to the service with fresh app metadata.
public class ConsentSyncTask implements Runnable {
    private final ServiceConnectionHelper helper;

    public ConsentSyncTask(ServiceConnectionHelper helper, int kind) { this.helper = helper; }

    @Override
    public void run() { helper.service.setAppMetadata(helper.getAppMetadata(false), null); }
}
