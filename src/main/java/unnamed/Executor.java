package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads API requests are posted to: one queue for ordinary requests and one for requests
 * that must not wait behind them. Each queue runs one request at a time.
 */
public final class Executor {

    /** Created on first use by ApiRepository. */
    public static Executor instance;

    public final ExecutorService executor;
    public final ExecutorService immediateExecutor;

    public Executor() {
        executor = Executors.newSingleThreadExecutor();
        immediateExecutor = Executors.newSingleThreadExecutor();
    }
}
