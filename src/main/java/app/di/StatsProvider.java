/*
 * Returns the DictionaryDataSource from ApplicationModule.provideDictionaryLocal, whatever the
 * class name suggests, and rejects null with an exception.
 */
package app.di;

import app.data.local.DictionaryDataSource;

public final class StatsProvider {
  public static DictionaryDataSource provideStats(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDictionaryLocal());
  }
}
