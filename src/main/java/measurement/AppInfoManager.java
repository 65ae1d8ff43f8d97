package measurement;

public class AppInfoManager extends BaseComponent {
    public long lastResetTime, configVersion;
    public String instanceId, admobAppId;
    private String gmpAppId;

    public AppInfoManager(MeasurementApp app) { super(app); }

    // The Google app id is the string resource google_app_id; the AdMob id is the ads manifest meta-data.
    @Override
    public void onInitialize() {
        int id = getContext().getResources().getIdentifier("google_app_id", "string", getContext().getPackageName());
        gmpAppId = id == 0 ? null : getContext().getString(id);
        admobAppId = getConfig().metaData().getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    public String getAppPackage() { return getContext().getPackageName(); }

    public String getGmpAppId() { return gmpAppId; }

    public void onInstanceIdChanged() { getLogger().info.log("App instance id changed", instanceId); }
}
