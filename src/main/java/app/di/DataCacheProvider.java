package app.di;

import app.data.local.CourseDataSource;

import javax.inject.Provider;

/**
 * Provides CourseDataSource from ApplicationModule.provideCourseLocal. get() keeps no instance and
 * asks the module again on each call.
 */
public final class DataCacheProvider implements Provider<CourseDataSource> {
  private final ApplicationModule component;

  public DataCacheProvider(ApplicationModule component) {
    this.component = component;
  }

  @Override
  public CourseDataSource get() {
    return provideDataCache(component);
  }

  public static DataCacheProvider create(ApplicationModule component) {
    return new DataCacheProvider(component);
  }

  public static CourseDataSource provideDataCache(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCourseLocal());
  }
}
