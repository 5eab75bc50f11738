/*
 * Turns the view model's cleared callback into a lifecycle stream that AutoDispose can end
 * subscriptions on. A BehaviorSubject starts at CREATED and moves to CLEARED in onCleared. The
 * corresponding-events function makes any subscription bound while CREATED end at CLEARED.
 */
package se.synenia.media.reader.utils;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A view model that is its own AutoDispose scope: subscriptions bound to it with
 * AutoDispose.autoDisposable(viewModel) are disposed when the view model is cleared.
 */
public abstract class AutoDisposeViewModel extends AndroidViewModel
        implements LifecycleScopeProvider<AutoDisposeViewModel.ViewModelEvent> {

    public enum ViewModelEvent {
        CREATED,
        CLEARED
    }

    /**
     * Binding when peekLifecycle already reports CLEARED throws LifecycleEndedException. A late
     * subscription therefore fails instead of waiting for an end event that will never come.
     */
    private static final CorrespondingEventsFunction<ViewModelEvent> CORRESPONDING_EVENTS = event -> {
        switch (event) {
            case CREATED:
                return ViewModelEvent.CLEARED;
            default:
                throw new LifecycleEndedException("Cannot bind to a view model lifecycle after it was cleared.");
        }
    };

    /**
     * Starts at CREATED, so peekLifecycle has a value from construction on.
     */
    private final BehaviorSubject<ViewModelEvent> lifecycleEvents =
            BehaviorSubject.createDefault(ViewModelEvent.CREATED);

    public AutoDisposeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public Observable<ViewModelEvent> lifecycle() {
        return lifecycleEvents.hide();
    }

    @Override
    public CorrespondingEventsFunction<ViewModelEvent> correspondingEvents() {
        return CORRESPONDING_EVENTS;
    }

    @Override
    public ViewModelEvent peekLifecycle() {
        return lifecycleEvents.getValue();
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    @Override
    protected void onCleared() {
        // Emitted before super.onCleared, so bound subscriptions are disposed as part of clearing.
        lifecycleEvents.onNext(ViewModelEvent.CLEARED);
        super.onCleared();
    }
}
