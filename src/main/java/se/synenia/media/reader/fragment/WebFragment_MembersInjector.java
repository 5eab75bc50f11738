/*
 * Injects WebFragment's userManager field. The injector holds a UserManager provider, and on
 * injectMembers it takes one instance from it and writes it through the static injectUserManager,
 * which other code may also call directly.
 */
package se.synenia.media.reader.fragment;

import javax.inject.Provider;

import se.synenia.media.reader.usermanager.UserManager;

import dagger.MembersInjector;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
    private final Provider<UserManager> userManagerProvider;

    public WebFragment_MembersInjector(Provider<UserManager> provider) {
        this.userManagerProvider = provider;
    }

    public static MembersInjector<WebFragment> create(Provider<UserManager> provider) {
        return new WebFragment_MembersInjector(provider);
    }

    public static void injectUserManager(WebFragment webFragment, UserManager userManager) {
        webFragment.userManager = userManager;
    }

    @Override
    public void injectMembers(WebFragment webFragment) {
        // One get per injection; whether fragments share an instance depends on the provider's
        // scope.
        injectUserManager(webFragment, this.userManagerProvider.get());
    }
}
