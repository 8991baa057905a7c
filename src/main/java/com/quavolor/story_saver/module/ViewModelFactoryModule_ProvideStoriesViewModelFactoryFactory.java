/*
 * Supplies StoriesViewModel.Factory objects from
 * ViewModelFactoryModule.provideStoriesViewModelFactory, which receives a StoriesManager, a
 * DownloadsManager and an ExportManager. The constructor and create() only keep the module and the
 * three providers. get() resolves the providers in that order and passes the values to the static
 * proxy method. Because provideInstance and the proxy are separate static methods, other code can
 * reuse either step without an instance of this class.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.managers.DownloadsManager;
import com.quavolor.story_saver.managers.ExportManager;
import com.quavolor.story_saver.managers.StoriesManager;
import com.quavolor.story_saver.viewmodel.StoriesViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory implements Factory<StoriesViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<StoriesManager> storiesManagerProvider;

  private final Provider<DownloadsManager> downloadsManagerProvider;

  private final Provider<ExportManager> exportManagerProvider;

  public ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    this.module = module;
    this.storiesManagerProvider = storiesManagerProvider;
    this.downloadsManagerProvider = downloadsManagerProvider;
    this.exportManagerProvider = exportManagerProvider;
  }

  @Override
  public StoriesViewModel.Factory get() {
    // Every call goes back to the providers and the module. The returned object is shared across
    // calls only if the module or the providers make it so.
    return provideInstance(module, storiesManagerProvider, downloadsManagerProvider, exportManagerProvider);
  }

  public static StoriesViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    return proxyProvideStoriesViewModelFactory(module, storiesManagerProvider.get(), downloadsManagerProvider.get(), exportManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    return new ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory(module, storiesManagerProvider, downloadsManagerProvider, exportManagerProvider);
  }

  public static StoriesViewModel.Factory proxyProvideStoriesViewModelFactory(
      ViewModelFactoryModule instance, StoriesManager storiesManager,
      DownloadsManager downloadsManager, ExportManager exportManager) {
    // A null from the module throws a NullPointerException here, which keeps get() from ever
    // returning null.
    return Preconditions.checkNotNull(instance.provideStoriesViewModelFactory(storiesManager, downloadsManager, exportManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
