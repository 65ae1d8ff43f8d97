package app.handler;

import android.content.Context;
import android.view.View;

public class AdViewHelper extends View {
    // Stand-in for the ad server side: records the last request it was handed.
    public static class AdManager {
        public Object lastRequest;

        public void loadAd(Object requestData) { lastRequest = requestData; }
    }

    public AdManager adManager = new AdManager();

    public AdViewHelper(Context context) { super(context); }
}
