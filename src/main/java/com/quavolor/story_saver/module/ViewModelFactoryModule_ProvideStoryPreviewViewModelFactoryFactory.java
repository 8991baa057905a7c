/*
 * Supplies StoryPreviewViewModel.Factory objects by passing the SettingsManager its provider
 * yields to ViewModelFactoryModule.provideStoryPreviewViewModelFactory. The constructor only
 * records the module and the provider. Each get() resolves the SettingsManager and routes it
 * through the static provideInstance and proxy methods. The proxy throws a NullPointerException if
 * the module returns null.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.managers.SettingsManager;
import com.quavolor.story_saver.viewmodel.StoryPreviewViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory implements Factory<StoryPreviewViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  public ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public StoryPreviewViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider);
  }

  public static StoryPreviewViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider) {
    // The SettingsManager is requested here rather than at construction, so a failing provider
    // only fails when a value is actually needed.
    return proxyProvideStoryPreviewViewModelFactory(module, settingsManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor, matching the create() methods of the other module
   * factories so wiring code can build each one the same way.
   */
  public static ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider) {
    return new ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory(module, settingsManagerProvider);
  }

  public static StoryPreviewViewModel.Factory proxyProvideStoryPreviewViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager) {
    return Preconditions.checkNotNull(instance.provideStoryPreviewViewModelFactory(settingsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
