/*
 * Supplies SettingsViewModel.Factory objects by calling
 * ViewModelFactoryModule.provideSettingsViewModelFactory with a SettingsManager, a StoriesManager
 * and a FirebaseRemoteConfig. Building the factory resolves nothing. Each get() takes one value
 * from each provider, in the order settings, stories, remote config, and routes them through the
 * static provideInstance and proxy methods. The proxy is the one place that checks the module's
 * result for null.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.managers.SettingsManager;
import com.quavolor.story_saver.managers.StoriesManager;
import com.quavolor.story_saver.viewmodel.SettingsViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory implements Factory<SettingsViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<StoriesManager> storiesManagerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  /**
   * The constructor keeps providers rather than values, so no dependency is created until get()
   * runs.
   */
  public ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
    this.storiesManagerProvider = storiesManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public SettingsViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider, storiesManagerProvider, firebaseRemoteConfigProvider);
  }

  public static SettingsViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    // If one provider throws, the providers after it in this argument list are never asked and the
    // module is not called.
    return proxyProvideSettingsViewModelFactory(module, settingsManagerProvider.get(), storiesManagerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(module, settingsManagerProvider, storiesManagerProvider, firebaseRemoteConfigProvider);
  }

  public static SettingsViewModel.Factory proxyProvideSettingsViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager,
      StoriesManager storiesManager, FirebaseRemoteConfig firebaseRemoteConfig) {
    // A null result becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideSettingsViewModelFactory(settingsManager, storiesManager, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
