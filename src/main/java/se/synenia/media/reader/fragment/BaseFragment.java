package se.synenia.media.reader.fragment;

import androidx.fragment.app.Fragment;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import se.synenia.media.reader.thread.EventBus;

/**
 * Base of the app's fragments. Subscriptions bound to scope end at the lifecycle event that
 * matches the one they were made in (onResume to onPause, onStart to onStop). While started, the
 * fragment is registered on the event bus, so its public onEventMainThread methods get the events.
 */
public class BaseFragment extends Fragment {

    protected final AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
