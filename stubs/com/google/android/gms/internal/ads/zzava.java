// Stand-in for the ads SDK's ad-signal processor: adds one signal parameter taken from the context.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;

public class zzava {
    public Uri zzb(Uri uri, Context context) throws zzavb {
        if (context == null) {
            throw new zzavb();
        }
        return uri.buildUpon().appendQueryParameter("ms", context.getPackageName()).build();
    }
}
