package measurement;

import android.content.Context;
import base.DefaultClock;

public interface MeasurementComponent {
    Context zza();
    DefaultClock zzb();
    AppLogger zzj();
    Scheduler zzl();
}
