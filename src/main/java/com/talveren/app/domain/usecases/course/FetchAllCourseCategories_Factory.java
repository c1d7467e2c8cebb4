/*
 * Acts as a javax.inject Provider for FetchAllCourseCategories, built from providers for the
 * course, user and preference repositories. Each get() resolves the three providers in that order
 * and passes the results to newInstance, which calls the FetchAllCourseCategories constructor.
 * Every request therefore gets its own instance. create is a static alternative to the constructor
 * that takes the same three providers.
 */
package com.talveren.app.domain.usecases.course;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FetchAllCourseCategories_Factory implements Provider<FetchAllCourseCategories> {
    private final Provider<CourseRepository> courseRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public FetchAllCourseCategories_Factory(
            Provider<CourseRepository> courseRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // The providers are assigned without checks; null is only caught indirectly, as a
        // NullPointerException in get().
        this.courseRepositoryProvider = courseRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public FetchAllCourseCategories get() {
        // The course provider is asked first. If it or any later provider throws, get() fails
        // without building anything.
        return newInstance(courseRepositoryProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static FetchAllCourseCategories_Factory create(
            Provider<CourseRepository> courseRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new FetchAllCourseCategories_Factory(courseRepositoryProvider, userRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Skips the providers and constructs the use case directly; the parameters follow the
     * constructor's order of course, user, preference.
     */
    public static FetchAllCourseCategories newInstance(CourseRepository courseRepository,
            UserRepository userRepository, PreferenceRepository preferenceRepository) {
        return new FetchAllCourseCategories(courseRepository, userRepository, preferenceRepository);
    }
}
