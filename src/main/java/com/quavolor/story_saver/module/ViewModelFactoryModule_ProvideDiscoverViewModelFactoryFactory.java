/*
 * Supplies DiscoverViewModel.Factory objects by passing four dependencies to
 * ViewModelFactoryModule.provideDiscoverViewModelFactory: a WebService, a ClipboardManager, a
 * StoriesManager and a DownloadsManager. The constructor and create() only hold on to the module
 * and the providers, so no dependency is built when the factory is made. Each get() resolves all
 * four providers in argument order. It hands the results to the static proxy method, which
 * enforces a non-null return.
 */
package com.quavolor.story_saver.module;

import android.content.ClipboardManager;

import com.quavolor.story_saver.managers.DownloadsManager;
import com.quavolor.story_saver.managers.StoriesManager;
import com.quavolor.story_saver.network.WebService;
import com.quavolor.story_saver.viewmodel.DiscoverViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory implements Factory<DiscoverViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<WebService> webServiceProvider;

  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<StoriesManager> storiesManagerProvider;

  private final Provider<DownloadsManager> downloadsManagerProvider;

  public ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    this.module = module;
    this.webServiceProvider = webServiceProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.storiesManagerProvider = storiesManagerProvider;
    this.downloadsManagerProvider = downloadsManagerProvider;
  }

  @Override
  public DiscoverViewModel.Factory get() {
    return provideInstance(module, webServiceProvider, clipboardManagerProvider, storiesManagerProvider, downloadsManagerProvider);
  }

  public static DiscoverViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    // Arguments are evaluated left to right, so the WebService provider runs first and the
    // DownloadsManager provider runs last. If any provider throws, the later ones are not called
    // and the module method is never reached.
    return proxyProvideDiscoverViewModelFactory(module, webServiceProvider.get(), clipboardManagerProvider.get(), storiesManagerProvider.get(), downloadsManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor, so wiring code can build the factory
   * through it without naming the constructor.
   */
  public static ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    return new ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory(module, webServiceProvider, clipboardManagerProvider, storiesManagerProvider, downloadsManagerProvider);
  }

  public static DiscoverViewModel.Factory proxyProvideDiscoverViewModelFactory(
      ViewModelFactoryModule instance, WebService webService,
      ClipboardManager clipboardManager, StoriesManager storiesManager,
      DownloadsManager downloadsManager) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideDiscoverViewModelFactory(webService, clipboardManager, storiesManager, downloadsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
