/*
 * Supplies GetModules use cases backed by a course repository and a preference repository. The two
 * providers are stored by create() or the constructor and are only asked for values inside get().
 * newInstance lets callers build the use case directly from repositories they already have.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetModules_Factory implements Provider<GetModules> {
  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetModules_Factory(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetModules get() {
    // The course repository is requested first, then the preference repository. No result is kept,
    // so repeated calls return distinct GetModules objects.
    return newInstance(courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetModules_Factory create(Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetModules_Factory(courseRepositoryProvider, preferenceRepositoryProvider);
  }

  public static GetModules newInstance(CourseRepository courseRepository,
      PreferenceRepository preferenceRepository) {
    return new GetModules(courseRepository, preferenceRepository);
  }
}
