package se.synenia.media.reader.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A bottom sheet with an AutoDispose scope: a subscription bound to scope ends at the lifecycle
 * event matching the one it was made in (onResume to onPause, onStart to onStop).
 */
public class RxBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected final AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);
}
