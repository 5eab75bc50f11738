package unnamed;

import android.os.IBinder;

/**
 * Hands the binder of a new connection to the client, on the client's handler.
 */
public final class ServiceConnectedTask implements Runnable {
    public final ServiceConnectionImpl connection;
    public final IBinder binder;

    public ServiceConnectedTask(ServiceConnectionImpl connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public void run() {
        connection.owner.binder = binder;
    }
}
