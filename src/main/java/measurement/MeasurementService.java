/*
 * Declares the calls the measurement service answers: screen changes, app metadata, instance ids
 * and trigger URIs.
 */
package measurement;

import android.os.Bundle;
import java.util.List;

public interface MeasurementService {
    void setCurrentScreen(long id, String name, String screenClass, String packageName);
    void setAppMetadata(AppMetadata metadata, Bundle defaultParams);
    String getAppInstanceId(String appId);
    List<TriggerUri> getTriggerUris(String appId);
}
