// Stand-in for the Mobile Ads event reporter (sends events to the ad server): records each event handed to it.
package com.google.android.gms.internal.ads;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class zzdsb {
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
}
