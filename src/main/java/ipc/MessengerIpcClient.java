/*
 * Sends Messenger requests to one bound service and matches replies to them by request id. send
 * queues a request and then either starts a bind or has a ClientTask drain the queue, and replies
 * come back on the main looper through replyTo. A request moves from queue to pendingRequests when
 * sent and leaves on its reply or on fail. The service is unbound once both are empty.
 */
package ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;
import app.handler.TaskRunnable;
import common.ResultException;
import java.util.ArrayDeque;
import support.RemoteMessenger;

// The instance is the lock. state: 0 idle, 1 binding, 2 connected.
public class MessengerIpcClient implements ServiceConnection {
    public final MessengerIpc parent;
    public final Intent service;
    public final ArrayDeque<MessengerRequest> queue = new ArrayDeque<>();
    public final SparseArray<MessengerRequest> pendingRequests = new SparseArray<>();
    // Replies carry the request id in arg1 and the answer in their data.
    public final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
    public RemoteMessenger messenger;
    public int state;

    public MessengerIpcClient(MessengerIpc parent, Intent service) {
        this.parent = parent;
        this.service = service;
    }

    public synchronized void send(MessengerRequest r) {
        // Queued in every state, so a request made while binding (state 1) simply stays queued.
        queue.add(r);
        if (state == 2) {
            parent.executor.execute(new ClientTask(this, 0));
        } else if (state == 0) {
            state = 1;
            // If binding can't start, fail rejects this request with all others and returns the
            // state to 0.
            if (!parent.context.bindService(service, this, Context.BIND_AUTO_CREATE)) fail(0, "Unable to bind to service");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) { parent.executor.execute(new TaskRunnable(1, this, binder)); }

    @Override
    public void onServiceDisconnected(ComponentName name) { fail(0, "Service disconnected"); }

    synchronized boolean onReply(Message m) {
        // An id that is unknown, or already cleared by fail, is ignored.
        MessengerRequest r = pendingRequests.get(m.arg1);
        if (r != null) {
            pendingRequests.remove(m.arg1);
            r.result.complete(m.getData());
            // Unbinds once the last outstanding request is answered.
            unbindIfIdle();
        }
        // Returning true tells the Handler the message was handled.
        return true;
    }

    // Fails every queued and pending request, then unbinds.
    public synchronized void fail(int code, String message) {
        Log.w("MessengerIpcClient", "Failing requests (" + code + "): " + message);
        ResultException e = new ResultException(message, null);
        for (MessengerRequest r : queue) r.fail(e);
        queue.clear();
        for (int i = 0; i < pendingRequests.size(); i++) pendingRequests.valueAt(i).fail(e);
        pendingRequests.clear();
        unbind();
    }

    public synchronized void unbindIfIdle() {
        if (queue.isEmpty() && pendingRequests.size() == 0) unbind();
    }

    private void unbind() {
        // Stops a second unbindService call once already idle, such as when fail follows an idle
        // unbind.
        if (state == 0) return;
        state = 0;
        messenger = null;
        parent.context.unbindService(this);
    }
}
