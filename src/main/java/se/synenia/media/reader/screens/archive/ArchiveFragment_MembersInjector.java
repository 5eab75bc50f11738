/*
 * Supplies an ArchiveFragment with its TalkbackManager. The injector keeps a Provider, and each
 * injectMembers call asks that Provider for an instance. It then writes the instance into the
 * fragment's talkbackManager field through the static injectTalkbackManager, which can also be
 * called directly with an instance in hand.
 */
package se.synenia.media.reader.screens.archive;

import javax.inject.Provider;

import se.synenia.media.reader.talkbackmanager.TalkbackManager;

import dagger.MembersInjector;

public final class ArchiveFragment_MembersInjector implements MembersInjector<ArchiveFragment> {
    private final Provider<TalkbackManager> talkbackManagerProvider;

    public ArchiveFragment_MembersInjector(Provider<TalkbackManager> provider) {
        this.talkbackManagerProvider = provider;
    }

    public static MembersInjector<ArchiveFragment> create(Provider<TalkbackManager> provider) {
        return new ArchiveFragment_MembersInjector(provider);
    }

    public static void injectTalkbackManager(ArchiveFragment archiveFragment, TalkbackManager talkbackManager) {
        archiveFragment.talkbackManager = talkbackManager;
    }

    @Override
    public void injectMembers(ArchiveFragment archiveFragment) {
        injectTalkbackManager(archiveFragment, this.talkbackManagerProvider.get());
    }
}
