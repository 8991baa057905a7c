/*
 * Supplies a TinyDB from StorySaverModule.provideTinyDb using the Context its provider yields. The
 * constructor only records the module and the provider. Each get() call asks the provider for a
 * Context and then asks the module again, passing through the static provideInstance and proxy
 * methods.
 */
package com.quavolor.story_saver.module;

import android.content.Context;

import com.quavolor.story_saver.database.TinyDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorySaverModule_ProvideTinyDbFactory implements Factory<TinyDB> {
  private final StorySaverModule module;

  private final Provider<Context> contextProvider;

  public StorySaverModule_ProvideTinyDbFactory(StorySaverModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TinyDB get() {
    return provideInstance(module, contextProvider);
  }

  public static TinyDB provideInstance(StorySaverModule module,
      Provider<Context> contextProvider) {
    return proxyProvideTinyDb(module, contextProvider.get());
  }

  public static StorySaverModule_ProvideTinyDbFactory create(StorySaverModule module,
      Provider<Context> contextProvider) {
    return new StorySaverModule_ProvideTinyDbFactory(module, contextProvider);
  }

  public static TinyDB proxyProvideTinyDb(StorySaverModule instance, Context context) {
    // A null result fails here as a NullPointerException instead of reaching the code that
    // receives the injected value.
    return Preconditions.checkNotNull(instance.provideTinyDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
