package platform;

import android.content.Context;

public class PackageInfoProvider {
    private final Context context;

    private PackageInfoProvider(Context context) { this.context = context; }

    public static PackageInfoProvider get(Context context) { return new PackageInfoProvider(context); }

    // An instant app cannot declare the measurement receiver and service.
    public boolean skipsManifestCheck() { return context.getPackageManager().isInstantApp(); }
}
