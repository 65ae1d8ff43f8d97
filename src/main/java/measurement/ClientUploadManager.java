package measurement;

import com.google.android.gms.internal.measurement.zzgf;

public class ClientUploadManager extends BaseComponent {
    public ClientUploadManager(MeasurementApp app) { super(app); }

    // Stand-in: this client does not upload batches itself.
    public zzgf.zzo.zza getUploadEligibility() { return zzgf.zzo.zza.CLIENT_UPLOAD_INELIGIBLE; }

    // Stand-in for the upload endpoint: records the request in the log.
    public void scheduleUpload(long delayMs) { getLogger().verbose.log("Client upload scheduled. Delay in millis", delayMs); }
}
