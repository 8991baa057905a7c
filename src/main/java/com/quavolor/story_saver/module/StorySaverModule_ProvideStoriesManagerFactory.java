/*
 * Supplies a StoriesManager to Dagger's object graph by calling
 * StorySaverModule.provideStoriesManager. The constructor only stores the module and two
 * providers, so nothing is resolved until get() runs. get() then goes through provideInstance to
 * the static proxy method. The Context is requested before the StoryItemDao because Java evaluates
 * arguments left to right.
 */
package com.quavolor.story_saver.module;

import android.content.Context;

import com.quavolor.story_saver.database.StoryItemDao;
import com.quavolor.story_saver.managers.StoriesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorySaverModule_ProvideStoriesManagerFactory implements Factory<StoriesManager> {
  private final StorySaverModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StoryItemDao> storyItemDaoProvider;

  public StorySaverModule_ProvideStoriesManagerFactory(StorySaverModule module,
      Provider<Context> contextProvider, Provider<StoryItemDao> storyItemDaoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storyItemDaoProvider = storyItemDaoProvider;
  }

  @Override
  public StoriesManager get() {
    return provideInstance(module, contextProvider, storyItemDaoProvider);
  }

  public static StoriesManager provideInstance(StorySaverModule module,
      Provider<Context> contextProvider, Provider<StoryItemDao> storyItemDaoProvider) {
    // Each call asks both providers again. Whether they hand back shared instances is decided by
    // the providers passed in, not here.
    return proxyProvideStoriesManager(module, contextProvider.get(), storyItemDaoProvider.get());
  }

  public static StorySaverModule_ProvideStoriesManagerFactory create(StorySaverModule module,
      Provider<Context> contextProvider, Provider<StoryItemDao> storyItemDaoProvider) {
    return new StorySaverModule_ProvideStoriesManagerFactory(module, contextProvider, storyItemDaoProvider);
  }

  public static StoriesManager proxyProvideStoriesManager(StorySaverModule instance,
      Context context, StoryItemDao storyItemDao) {
    // If the module returns null, this throws a NullPointerException carrying this message, so
    // callers of get() never receive null.
    return Preconditions.checkNotNull(instance.provideStoriesManager(context, storyItemDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
