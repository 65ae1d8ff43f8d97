/*
 * Shared context and scheduled executor: MessengerIpcClient binds through the context and runs and
 * schedules its tasks on the executor.
 */
package ipc;

import android.content.Context;
import java.util.concurrent.ScheduledExecutorService;

public class MessengerIpc {
    public final Context context;
    public final ScheduledExecutorService executor;

    public MessengerIpc(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
