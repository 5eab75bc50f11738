/*
 * Service connection callbacks that log each event through the owner's logger and then post the
 * real work to the owner's handler as a task. The connect and disconnect handling therefore runs
 * later, on that handler's thread, and not inside the callback itself.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final ServiceClient owner;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        owner.logger.debug("ServiceConnectionImpl.onServiceConnected(%s)", className);
        // The binder is captured in the task so that it is still available when the task runs.
        owner.getHandler().post(new ServiceConnectedTask(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        owner.logger.debug("ServiceConnectionImpl.onServiceDisconnected(%s)", className);
        owner.getHandler().post(new ServiceDisconnectedTask(this));
    }

    public ServiceConnectionImpl(ServiceClient owner) {
        this.owner = owner;
    }
}
