/*
 * Defers either access-denied handling or a deferred fragment task into a Runnable. kind decides
 * how target is cast and used.
 */
package se.synenia.media.reader.screens.titlepage;

import unnamed.AccessDeniedHandler;

public final class TitleTaskRunnable implements Runnable {
    // 0 runs the view model's access denied handling, any other value the fragment's task
    public final int kind;
    /**
     * Must be an AccessDeniedHandler for kind 0 and a TitlePageFragment otherwise. A wrong type
     * fails with ClassCastException only when run.
     */
    public final Object target;

    public TitleTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AccessDeniedHandler) target).onAccessDenied();
                return;
            default:
                TitlePageFragment.runDeferred((TitlePageFragment) target);
                return;
        }
    }
}
