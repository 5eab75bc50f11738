/*
 * Defers access-denied handling for a handler into a Runnable; kind picks whether the handler is
 * called directly or passed to TitlePageFragment.handleAccessDenied.
 */
package se.synenia.media.reader.screens.titlepage;

import unnamed.AccessDeniedHandler;

public final class IssueTaskRunnable implements Runnable {
    // 0 runs the view model's access denied handling, any other value the fragment's
    public final int kind;
    public final AccessDeniedHandler handler;

    public IssueTaskRunnable(AccessDeniedHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Both branches run on whatever thread executes this Runnable.
        switch (kind) {
            case 0:
                handler.onAccessDenied();
                return;
            default:
                TitlePageFragment.handleAccessDenied(handler);
                return;
        }
    }
}
