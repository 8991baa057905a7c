/*
 * Supplies a StoryItemDao by asking StorySaverModule.provideStoryItemDao for one built from the
 * Database its provider yields. The constructor only keeps references. get() resolves the Database
 * and then goes through the static provideInstance and proxy methods, which can also be called
 * directly without building a factory.
 */
package com.quavolor.story_saver.module;

import com.quavolor.story_saver.database.Database;
import com.quavolor.story_saver.database.StoryItemDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorySaverModule_ProvideStoryItemDaoFactory implements Factory<StoryItemDao> {
  private final StorySaverModule module;

  private final Provider<Database> dbProvider;

  public StorySaverModule_ProvideStoryItemDaoFactory(StorySaverModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public StoryItemDao get() {
    return provideInstance(module, dbProvider);
  }

  public static StoryItemDao provideInstance(StorySaverModule module,
      Provider<Database> dbProvider) {
    return proxyProvideStoryItemDao(module, dbProvider.get());
  }

  public static StorySaverModule_ProvideStoryItemDaoFactory create(StorySaverModule module,
      Provider<Database> dbProvider) {
    return new StorySaverModule_ProvideStoryItemDaoFactory(module, dbProvider);
  }

  public static StoryItemDao proxyProvideStoryItemDao(StorySaverModule instance, Database db) {
    // Throws a NullPointerException with this message if the module returns null, which keeps
    // get() from ever returning null.
    return Preconditions.checkNotNull(instance.provideStoryItemDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
