/*
 * Application base whose ApplicationComponentManager builds the root component from a supplier,
 * passing an ApplicationContextModule that wraps this application. onCreate() fetches that
 * component and injects the application.
 */
package se.synenia.media.reader.activity;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

abstract class Hilt_SyneniaReaderApplication extends Application implements
    GeneratedComponentManager {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new
      ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerSyneniaReaderApplication_HiltComponents_SingletonC.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_SyneniaReaderApplication.this)).build();
        }
      }
  );

  public Hilt_SyneniaReaderApplication() {
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  public GeneratedComponentManager componentManagerBase() {
    return componentManager();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    ((SyneniaReaderApplication_GeneratedInjector) generatedComponent()).injectSyneniaReaderApplication((SyneniaReaderApplication) this);
    // Injection runs first, so a subclass that calls super.onCreate() before its own code already
    // has its UserManager set.
    super.onCreate();
  }
}
