package measurement;

// Kind 4, the only one: send the app metadata (with consent) to the service.
public class AppMetadataTask implements Runnable {
    private final ServiceConnectionHelper helper;
    private final AppMetadata metadata;

    public AppMetadataTask(ServiceConnectionHelper helper, AppMetadata metadata, int kind) {
        this.helper = helper;
        this.metadata = metadata;
    }

    @Override
    public void run() { helper.service.setAppMetadata(metadata, null); }
}
