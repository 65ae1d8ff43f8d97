package measurement;

public class AppInfoManager extends BaseComponent {
    public long lastResetTime, configVersion;
    public String instanceId, admobAppId;
    private String gmpAppId;

    public AppInfoManager(MeasurementApp app) { super(app); }

    // The Google app id is the string resource google_app_id; the AdMob id is the ads manifest meta-data.
    @Override
    public void onInitialize() {
        int id = zza().getResources().getIdentifier("google_app_id", "string", zza().getPackageName());
        gmpAppId = id == 0 ? null : zza().getString(id);
        admobAppId = getConfig().metaData().getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    public String getAppPackage() { return zza().getPackageName(); }

    public String getGmpAppId() { return gmpAppId; }

    public void onInstanceIdChanged() { zzj().info.log("App instance id changed", instanceId); }
}
