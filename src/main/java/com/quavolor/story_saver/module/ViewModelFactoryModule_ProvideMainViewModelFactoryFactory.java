/*
 * Supplies MainViewModel.Factory objects from ViewModelFactoryModule.provideMainViewModelFactory,
 * feeding it a SettingsManager and a FirebaseRemoteConfig. Nothing is resolved at construction.
 * Each get() asks the settings provider first and the remote config provider second. It passes
 * both values through the static provideInstance and proxy methods, so one path serves both
 * instance and static callers.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.managers.SettingsManager;
import com.quavolor.story_saver.viewmodel.MainViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideMainViewModelFactoryFactory implements Factory<MainViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public MainViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider, firebaseRemoteConfigProvider);
  }

  /**
   * This method is static and takes the module explicitly, so a caller holding only the module and
   * the providers can produce a result without keeping a factory object.
   */
  public static MainViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvideMainViewModelFactory(module, settingsManagerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvideMainViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(module, settingsManagerProvider, firebaseRemoteConfigProvider);
  }

  public static MainViewModel.Factory proxyProvideMainViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager,
      FirebaseRemoteConfig firebaseRemoteConfig) {
    // Rejects a null return with a NullPointerException, so the places that receive this value can
    // rely on it being non-null.
    return Preconditions.checkNotNull(instance.provideMainViewModelFactory(settingsManager, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
