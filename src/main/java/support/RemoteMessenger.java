/*
 * Wraps a binder in a Messenger and forwards send to it.
 */
package support;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class RemoteMessenger {
    public final Messenger messenger;

    public RemoteMessenger(IBinder binder) throws RemoteException {
        String d = binder.getInterfaceDescriptor();
        // Refuses any binder whose interface descriptor is not android.os.IMessenger, before a
        // Messenger is built on it.
        if (!"android.os.IMessenger".equals(d)) throw new RemoteException("Invalid interface descriptor: " + d);
        messenger = new Messenger(binder);
    }

    public void send(Message m) throws RemoteException { messenger.send(m); }
}
