package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.thread.Task;

/**
 * A step of an issue download that makes one server call and hands the outcome on: the value to
 * the success strategy, an invalid user token to restart (the repository has logged the user out
 * by then, so the whole download starts over), any other failure to the fail strategy. A
 * background download has nobody to restart for, so there an invalid token is a failure too.
 */
abstract class IssueFetchTask<T> implements Task {

    protected final IssueProgressRecord progressRecord;
    private final Runnable restart;
    private final SuccessStrategy<T> successStrategy;
    private final FailStrategy failStrategy;
    private final boolean backgroundCall;

    IssueFetchTask(IssueProgressRecord progressRecord, Runnable restart, SuccessStrategy<T> successStrategy,
                   FailStrategy failStrategy, boolean backgroundCall) {
        this.progressRecord = progressRecord;
        this.restart = restart;
        this.successStrategy = successStrategy;
        this.failStrategy = failStrategy;
        this.backgroundCall = backgroundCall;
    }

    protected void deliver(DataResult<T> result) {
        if (result.indicatesSuccess()) {
            successStrategy.invoke(result.data);
        } else if (result.error instanceof HttpError.InvalidAuthTokenError && !backgroundCall) {
            restart.run();
        } else if (result.error instanceof HttpError.ServerUnreachableError) {
            failStrategy.invoke(FailStrategy.NO_CONNECTION);
        } else {
            failStrategy.invoke(FailStrategy.REQUEST_FAILED);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
