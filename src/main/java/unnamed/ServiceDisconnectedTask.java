package unnamed;

/**
 * Drops the client's binder after a disconnect, on the client's handler.
 */
public final class ServiceDisconnectedTask implements Runnable {
    public final ServiceConnectionImpl connection;

    public ServiceDisconnectedTask(ServiceConnectionImpl connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.owner.binder = null;
    }
}
