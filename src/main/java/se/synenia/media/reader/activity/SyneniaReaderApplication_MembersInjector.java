/*
 * Member injector for the application class. It pulls a UserManager from its provider and stores
 * it in the application's userManager field.
 */
package se.synenia.media.reader.activity;

import javax.inject.Provider;

import se.synenia.media.reader.usermanager.UserManager;

import dagger.MembersInjector;

/**
 * Fills SyneniaReaderApplication.userManager. The field must stay non-private for the direct
 * assignment below.
 */
public final class SyneniaReaderApplication_MembersInjector implements MembersInjector<SyneniaReaderApplication> {
  /**
   * Provider queried once per injectMembers call. Whether each call returns the same UserManager
   * depends on how the binding is scoped.
   */
  private final Provider<UserManager> userManagerProvider;

  public SyneniaReaderApplication_MembersInjector(Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Static factory equivalent to calling the constructor.
   */
  public static MembersInjector<SyneniaReaderApplication> create(
      Provider<UserManager> userManagerProvider) {
    return new SyneniaReaderApplication_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(SyneniaReaderApplication instance) {
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Static so the assignment can be done without an injector object.
   */
  public static void injectUserManager(SyneniaReaderApplication instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
