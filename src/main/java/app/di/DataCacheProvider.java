package app.di;

import app.data.local.CourseDataSource;

import javax.inject.Provider;

/**
 * Provides CourseDataSource from RepositoryModule.provideCourseLocal. get() keeps no instance and
 * asks the module again on each call.
 */
public final class DataCacheProvider implements Provider<CourseDataSource> {
  private final RepositoryModule component;

  public DataCacheProvider(RepositoryModule component) {
    this.component = component;
  }

  @Override
  public CourseDataSource get() {
    return provideDataCache(component);
  }

  public static DataCacheProvider create(RepositoryModule component) {
    return new DataCacheProvider(component);
  }

  public static CourseDataSource provideDataCache(RepositoryModule instance) {
    return zc.c_2.e(instance.provideCourseLocal());
  }
}
