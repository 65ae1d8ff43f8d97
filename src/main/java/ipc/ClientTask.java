/*
 * Drains a connected MessengerIpcClient's queue. Each request moves to the pending map, gets a
 * timeout and is sent through the client's messenger.
 */
package ipc;

import android.os.Message;
import android.os.RemoteException;
import app.handler.TaskRunnable;
import java.util.concurrent.TimeUnit;

public class ClientTask implements Runnable {
    public final MessengerIpcClient client;
    public final int kind;

    public ClientTask(MessengerIpcClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    // Kind 0, the only one: sends the queued requests, each timed out after 30 s unless answered.
    @Override
    public void run() {
        // Holding the client's lock keeps send, onReply and fail from interleaving with the drain.
        synchronized (client) {
            MessengerRequest r;
            while (client.state == 2 && (r = client.queue.poll()) != null) {
                // Registered before sending, so any reply can be matched by its id.
                client.pendingRequests.put(r.requestId, r);
                client.parent.executor.schedule(new TaskRunnable(2, client, r), 30, TimeUnit.SECONDS);
                Message m = Message.obtain(null, r.what, r.requestId, 0);
                m.setData(r.data);
                m.replyTo = client.replyTo;
                try {
                    client.messenger.send(m);
                } catch (RemoteException e) {
                    // fail sets the state to 0, which ends the loop, and fails the requests still
                    // queued.
                    client.fail(0, e.getMessage());
                }
            }
        }
    }
}
