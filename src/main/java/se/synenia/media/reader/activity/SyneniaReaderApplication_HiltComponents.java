/*
 * Declares the dependency-injection component tree for the application as abstract component
 * classes with nested builder interfaces. SingletonC is the root. It gives builders for
 * ActivityRetainedC and ServiceC. ActivityRetainedC builds ActivityC, which in turn builds
 * FragmentC, ViewC and ViewModelC. FragmentC builds ViewWithFragmentC. Each component class also
 * implements the injector interfaces of the types it injects. The activities are injected at
 * activity level, the three fragments at fragment level and the application at the root, so a
 * newly injected class must have its injector listed on the matching level. The builder-module
 * interfaces at the end bind each nested Builder to the generic builder type that parent
 * components return.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;
import javax.inject.Singleton;

import se.synenia.media.reader.fragment.WebFragment_GeneratedInjector;
import se.synenia.media.reader.screens.archive.ArchiveFragment_GeneratedInjector;
import se.synenia.media.reader.screens.titlepage.TitlePageActivity_GeneratedInjector;
import se.synenia.media.reader.screens.titlepage.TitlePageFragment_GeneratedInjector;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.components.FragmentComponent;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ActivityComponent;
import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public final class SyneniaReaderApplication_HiltComponents {
  /**
   * Private so the holder class is never instantiated; only its nested types are used.
   */
  private SyneniaReaderApplication_HiltComponents() {
  }

  /**
   * Created through FragmentC.viewWithFragmentComponentBuilder from a View. It lists no injector
   * interfaces, so no class in this tree is injected at this level.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Fragment-level component. It injects WebFragment, ArchiveFragment and TitlePageFragment and is
   * created from ActivityC through fragmentComponentBuilder.
   */
  public abstract static class FragmentC implements FragmentComponent,
          DefaultViewModelFactories.FragmentEntryPoint,
          GeneratedComponent,
          WebFragment_GeneratedInjector,
          ArchiveFragment_GeneratedInjector,
          TitlePageFragment_GeneratedInjector {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    public interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * View-level component created from ActivityC.viewComponentBuilder. Like ViewWithFragmentC, it
   * lists no injectors.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  /**
   * View-model component. Its builder requires a SavedStateHandle, and getHiltViewModelMap returns
   * view-model providers keyed by string.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
          HiltViewModelFactory.ViewModelFactoriesEntryPoint,
          GeneratedComponent {
    @Override
    public abstract Map<String, Provider<ViewModel>> getHiltViewModelMap();

    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);
    }
  }

  /**
   * Activity-level component that injects StartPageActivity and TitlePageActivity. It is the
   * parent of the fragment, view and view-model components through the builder methods below.
   */
  public abstract static class ActivityC implements ActivityComponent,
          DefaultViewModelFactories.ActivityEntryPoint,
          FragmentComponentManager.FragmentComponentBuilderEntryPoint,
          GeneratedComponent,
          StartPageActivity_GeneratedInjector,
          TitlePageActivity_GeneratedInjector {
    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    /**
     * String keys that go with the view-model machinery at activity level.
     */
    public abstract Set<String> getViewModelKeys();

    public abstract ViewComponentBuilder viewComponentBuilder();

    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * Retained component that sits between the root and each activity component. It exposes the
   * builder for ActivityC and the retained lifecycle object.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
          ActivityComponentManager.ActivityComponentBuilderEntryPoint,
          HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
          GeneratedComponent {
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }

  /**
   * Service-level component built from SingletonC.serviceComponentBuilder with a Service instance;
   * it lists no injector interfaces.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Root component, one per application. It injects SyneniaReaderApplication, which is how
   * userManager gets filled.
   */
  @Singleton
  public abstract static class SingletonC implements
          HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
          GeneratedComponent,
          SyneniaReaderApplication_GeneratedInjector {
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Each of these binding interfaces takes one concrete nested Builder and returns it as the
   * generic builder type. This lets a parent's builder method return the generic interface.
   */
  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Completes the set with one binding per component level that has a Builder; SingletonC has none
   * because it is the root.
   */
  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
