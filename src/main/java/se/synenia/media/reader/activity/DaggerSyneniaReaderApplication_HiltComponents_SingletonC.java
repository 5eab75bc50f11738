/*
 * Builds the app's object graph as a tree of Hilt components, with this singleton component at the
 * root holding the ApplicationContextModule. Each child component (activity-retained, activity,
 * fragment, view, view-with-fragment, view-model, service) is made through a builder that captures
 * references to its parents plus one required Android object. A builder must receive that object
 * before build() is called. The injection helpers create UserManager, PublicationPreviewAdapter
 * and TalkbackManager anew on every call rather than sharing them. The one cached binding is the
 * ActivityRetainedLifecycle, held once per activity-retained component by a DoubleCheck around a
 * SwitchingProvider.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Provider;

import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.fragment.WebFragment_MembersInjector;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.ArchiveFragment_MembersInjector;
import se.synenia.media.reader.screens.titlepage.TitlePageActivity;
import se.synenia.media.reader.screens.titlepage.TitlePageFragment;
import se.synenia.media.reader.screens.titlepage.TitlePageFragment_MembersInjector;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import se.synenia.media.reader.usermanager.UserManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.internal.DoubleCheck;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import java.util.Collections;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

/**
 * The constructor is private, so a root component can only be obtained through builder(), which
 * insists on an ApplicationContextModule.
 */
public final class DaggerSyneniaReaderApplication_HiltComponents_SingletonC extends SyneniaReaderApplication_HiltComponents.SingletonC {
  /**
   * Child components reach back through singletonC to this module to get the application Context
   * (fragment TalkbackManager) and the Application (view-model factory).
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Every child builder and component receives this same reference, so all components created from
   * one root share its module.
   */
  private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC = this;

  private DaggerSyneniaReaderApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {

    this.applicationContextModule = applicationContextModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectSyneniaReaderApplication(SyneniaReaderApplication syneniaReaderApplication) {
    // Delegates to the private helper, which sets the fields and returns the instance; the
    // returned value is ignored here.
    injectSyneniaReaderApplication2(syneniaReaderApplication);
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // A new builder, and so a new activity-retained component, on each call; nothing is cached at
    // this level.
    return new ActivityRetainedCBuilder(singletonC);
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(singletonC);
  }

  private SyneniaReaderApplication injectSyneniaReaderApplication2(
      SyneniaReaderApplication instance) {
    // A fresh UserManager per call, so the application's UserManager is a different object from
    // the one each WebFragment receives.
    SyneniaReaderApplication_MembersInjector.injectUserManager(instance, new UserManager());
    return instance;
  }

  /**
   * Needs no input beyond the root, so build() can be called at once; each build() yields a
   * separate retained component with its own lifecycle holder.
   */
  public static final class ActivityRetainedCBuilder implements SyneniaReaderApplication_HiltComponents.ActivityRetainedC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private ActivityRetainedCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonC);
    }
  }

  /**
   * Holds the root and the retained parent so the activity component it builds can hand both down
   * to fragment and view builders.
   */
  public static final class ActivityCBuilder implements SyneniaReaderApplication_HiltComponents.ActivityC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Passing null fails here with a NullPointerException, before build() is ever reached.
      Objects.requireNonNull(activity);
      this.activity = activity;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ActivityC build() {
      // Fails if activity(...) was never called, so an activity component cannot exist without its
      // Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonC, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries the full parent chain (root, retained, activity) because the fragment component must
   * pass all three on to view-with-fragment builders.
   */
  public static final class FragmentCBuilder implements SyneniaReaderApplication_HiltComponents.FragmentC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      Objects.requireNonNull(fragment);
      this.fragment = fragment;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.FragmentC build() {
      // Calling build() before fragment(...) fails at this check; a null fragment was already
      // rejected in fragment(...).
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Deepest builder: it captures four parent references, so a view-with-fragment component always
   * sits under a specific fragment component.
   */
  public static final class ViewWithFragmentCBuilder implements SyneniaReaderApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      Objects.requireNonNull(view);
      this.view = view;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds view components that hang directly off an activity, without a fragment parent.
   */
  public static final class ViewCBuilder implements SyneniaReaderApplication_HiltComponents.ViewC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      Objects.requireNonNull(view);
      this.view = view;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonC, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * View-model components attach to the activity-retained parent, not to a particular activity,
   * and require a SavedStateHandle.
   */
  public static final class ViewModelCBuilder implements SyneniaReaderApplication_HiltComponents.ViewModelC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      Objects.requireNonNull(handle);
      this.savedStateHandle = handle;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonC, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Service components hang straight off the root; no activity or retained component takes part.
   */
  public static final class ServiceCBuilder implements SyneniaReaderApplication_HiltComponents.ServiceC.Builder {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private Service service;

    private ServiceCBuilder(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      Objects.requireNonNull(service);
      this.service = service;
      return this;
    }

    @Override
    public SyneniaReaderApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonC, service);
    }
  }

  /**
   * Keeps only the parent chain and declares no bindings or injection methods of its own.
   */
  public static final class ViewWithFragmentCImpl extends SyneniaReaderApplication_HiltComponents.ViewWithFragmentC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Injects the three fragment types; each public inject method forwards to a private helper that
   * sets that fragment's fields.
   */
  public static final class FragmentCImpl extends SyneniaReaderApplication_HiltComponents.FragmentC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public void injectArchiveFragment(ArchiveFragment archiveFragment) {
      injectArchiveFragment2(archiveFragment);
    }

    @Override
    public void injectTitlePageFragment(TitlePageFragment titlePageFragment) {
      injectTitlePageFragment2(titlePageFragment);
    }

    @Override
    public void injectWebFragment(WebFragment webFragment) {
      injectWebFragment2(webFragment);
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component as the parent, so views built from it can reach
      // fragment-level objects.
      return new ViewWithFragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments use the enclosing activity's factory, which builds a new InternalFactoryFactory
      // on each call.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    private ArchiveFragment injectArchiveFragment2(ArchiveFragment instance) {
      // Each ArchiveFragment injection builds its own TalkbackManager via talkbackManager().
      ArchiveFragment_MembersInjector.injectTalkbackManager(instance, talkbackManager());
      return instance;
    }

    private TitlePageFragment injectTitlePageFragment2(TitlePageFragment instance) {
      // Two TitlePageFragment instances get two separate adapters, since a new one is created per
      // injection.
      TitlePageFragment_MembersInjector.injectAdapter(instance, new PublicationPreviewAdapter());
      return instance;
    }

    private WebFragment injectWebFragment2(WebFragment instance) {
      WebFragment_MembersInjector.injectUserManager(instance, new UserManager());
      return instance;
    }

    /**
     * Builds the TalkbackManager from the application Context held by the root module, not from
     * the fragment's own context.
     */
    private TalkbackManager talkbackManager() {
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule);
      // A null context from the module fails at once with this message rather than reaching the
      // TalkbackManager constructor.
      Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
      return new TalkbackManager(context);
    }
  }

  /**
   * Activity-level component: it hands itself down to fragment and view builders and provides the
   * default view-model factory wiring.
   */
  public static final class ActivityCImpl extends SyneniaReaderApplication_HiltComponents.ActivityC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * StartPageActivity has no members to inject here, so the body is empty.
     */
    @Override
    public void injectStartPageActivity(StartPageActivity startPageActivity) {
    }

    @Override
    public void injectTitlePageActivity(TitlePageActivity titlePageActivity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new ViewModelCBuilder per call, each tied to this activity's retained parent.
      return new ViewModelCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public Set<String> getViewModelKeys() {
      // No view model is keyed for Hilt, so the set is empty.
      return Collections.<String>emptySet();
    }

    /**
     * Combines three inputs into the factory: the Application from the root module, the key set
     * from getViewModelKeys(), and a fresh ViewModelCBuilder.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonC.applicationContextModule);
      Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
      // These keys are empty, matching the empty map that ViewModelCImpl returns.
      Set<String> keys = getViewModelKeys();
      ViewModelCBuilder builder = new ViewModelCBuilder(singletonC, activityRetainedCImpl);
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, keys, builder);
    }
  }

  /**
   * Holds its parent chain only and adds no bindings.
   */
  public static final class ViewCImpl extends SyneniaReaderApplication_HiltComponents.ViewC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * View-model component; it has no view models to supply.
   */
  public static final class ViewModelCImpl extends SyneniaReaderApplication_HiltComponents.ViewModelC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // An empty map, so a lookup for any view model key finds no provider here.
      return Collections.<String, Provider<ViewModel>>emptyMap();
    }
  }

  /**
   * Service component that keeps only the root reference and offers no injection methods.
   */
  public static final class ServiceCImpl extends SyneniaReaderApplication_HiltComponents.ServiceC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
        Service serviceParam) {
      this.singletonC = singletonC;


    }
  }

  /**
   * Activity-retained component: it owns one lifecycle holder and acts as the parent of both
   * activity and view-model builders.
   */
  public static final class ActivityRetainedCImpl extends SyneniaReaderApplication_HiltComponents.ActivityRetainedC {
    private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Not final because it is assigned in initialize(), which the constructor calls before any
     * caller can reach getActivityRetainedLifecycle().
     */
    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    private ActivityRetainedCImpl(
        DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // SwitchingProvider.get() builds a new lifecycle on every call; DoubleCheck keeps the first,
      // and does not wrap an already wrapped provider a second time.
      Provider<ActivityRetainedLifecycle> provider = new SwitchingProvider<>(singletonC, activityRetainedCImpl, 0);
      this.lifecycleProvider = DoubleCheck.provider(provider);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle; later calls on this component return that same
      // object, while another retained component gets its own.
      return lifecycleProvider.get();
    }

    /**
     * A single Provider class whose id chooses which binding get() builds.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(DaggerSyneniaReaderApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // With id 0, as passed at initialize(), get() returns a new ActivityRetainedLifecycle; any
        // other id, say 1, throws AssertionError(1).
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The unchecked cast holds because id 0 is only ever paired with a
          // Provider<ActivityRetainedLifecycle>.
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the root component; its only input is the ApplicationContextModule.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module is rejected here, before it can be stored.
      Objects.requireNonNull(applicationContextModule);
      this.applicationContextModule = applicationContextModule;
      return this;
    }

    public SyneniaReaderApplication_HiltComponents.SingletonC build() {
      // Fails if applicationContextModule(...) was never called, since child components depend on
      // this module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerSyneniaReaderApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }
}
