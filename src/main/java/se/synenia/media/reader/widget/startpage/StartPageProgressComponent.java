package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import se.synenia.media.reader.thread.EventBus;

/**
 * One part of the start page. It builds its view in create and reports, through
 * ComponentProgressEvent, when its content has loaded; its container then hides the placeholder.
 */
public abstract class StartPageProgressComponent {

    private boolean finished = false;

    /**
     * Builds the component's view. keyPrefix tells this component's saved state apart from the
     * others' in savedInstanceState (which may be null).
     */
    public abstract View create(Context context, ViewGroup container, StartPageView startPageView,
                                Bundle savedInstanceState, String keyPrefix);

    /**
     * The component will not be shown again: it stops listening for events.
     */
    public void invalidate() {
        unRegisterOnEventBus();
    }

    /**
     * Fills the view with the component's current content.
     */
    public void setupContent() {
    }

    public void onSaveInstanceState(Bundle outState, String keyPrefix) {
    }

    public void onDestroyView() {
        unRegisterOnEventBus();
    }

    public void onDestroyEntry() {
        unRegisterOnEventBus();
    }

    /**
     * False for a component that stays in place above the scrolling part of the page.
     */
    public boolean shouldAddToScrollView() {
        return true;
    }

    public void hidePlaceholder() {
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Each change is posted as a ComponentProgressEvent.
     */
    public void setFinished(boolean finished) {
        synchronized (this) {
            if (this.finished == finished) {
                return;
            }
            this.finished = finished;
        }
        EventBus.getDefault().post(new ComponentProgressEvent(this));
    }

    public void registerOnEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterOnEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
