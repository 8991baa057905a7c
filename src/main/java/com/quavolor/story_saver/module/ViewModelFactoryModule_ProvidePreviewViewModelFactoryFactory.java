/*
 * Supplies PreviewViewModel.Factory objects from
 * ViewModelFactoryModule.providePreviewViewModelFactory, giving it an ExportManager and a
 * FirebaseRemoteConfig. The constructor only stores the module and the providers. get() resolves
 * the ExportManager first and the remote config second. It then calls the module through the
 * static proxy, which refuses a null return.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.managers.ExportManager;
import com.quavolor.story_saver.viewmodel.PreviewViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory implements Factory<PreviewViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<ExportManager> exportManagerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.exportManagerProvider = exportManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public PreviewViewModel.Factory get() {
    // Nothing is cached in this class, so each get() call invokes the module method again. Any
    // sharing of the result has to come from the providers passed in or from whoever holds this
    // factory.
    return provideInstance(module, exportManagerProvider, firebaseRemoteConfigProvider);
  }

  public static PreviewViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvidePreviewViewModelFactory(module, exportManagerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory(module, exportManagerProvider, firebaseRemoteConfigProvider);
  }

  public static PreviewViewModel.Factory proxyProvidePreviewViewModelFactory(
      ViewModelFactoryModule instance, ExportManager exportManager,
      FirebaseRemoteConfig firebaseRemoteConfig) {
    // Throws a NullPointerException with this message when the module hands back null.
    return Preconditions.checkNotNull(instance.providePreviewViewModelFactory(exportManager, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
