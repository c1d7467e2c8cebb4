/*
 * Assembles SetUserCourse use cases from five collaborators: a UserProgress controller, the
 * preference, user and course repositories, and an AnalyticsTracker from the analytics package.
 * The constructor and create only store the five providers. get() resolves them, and newInstance
 * calls the SetUserCourse constructor, so any change to that constructor's parameters has to be
 * mirrored in the constructor, create and newInstance signatures here.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

import analytics.AnalyticsTracker;

public final class SetUserCourse_Factory implements Provider<SetUserCourse> {
  private final Provider<UserProgress> progressControllerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SetUserCourse_Factory(Provider<UserProgress> progressControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.progressControllerProvider = progressControllerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public SetUserCourse get() {
    // Providers are resolved in parameter order, progress controller first and analytics tracker
    // last, and a new SetUserCourse is returned each time; any sharing of the underlying objects
    // depends on the providers.
    return newInstance(progressControllerProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get(), courseRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * Allocates a new factory on every call.
   */
  public static SetUserCourse_Factory create(
      Provider<UserProgress> progressControllerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SetUserCourse_Factory(progressControllerProvider, preferenceRepositoryProvider, userRepositoryProvider, courseRepositoryProvider, analyticsTrackerProvider);
  }

  /**
   * Takes collaborators that are already built, so the use case can be created with substitute
   * repositories or a substitute tracker without going through providers.
   */
  public static SetUserCourse newInstance(UserProgress progressController,
      PreferenceRepository preferenceRepository, UserRepository userRepository,
      CourseRepository courseRepository, AnalyticsTracker analyticsTracker) {
    return new SetUserCourse(progressController, preferenceRepository, userRepository, courseRepository, analyticsTracker);
  }
}
