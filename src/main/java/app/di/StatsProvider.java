package app.di;

import app.data.local.DictionaryDataSource;

public final class StatsProvider {
  /**
   * Despite the name, this yields the DictionaryDataSource from provideDictionaryLocal.
   */
  public static DictionaryDataSource provideStats(RepositoryModule instance) {
    return zc.c_2.e(instance.provideDictionaryLocal());
  }
}
