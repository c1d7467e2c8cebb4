/*
 * Adapts ApplicationModule.provideCourseRepository to Dagger's Provider interface. The graph
 * builds the factory through create or the constructor, passing the module and three providers;
 * get() then resolves the data source, the API and the preference repository and hands them to the
 * static provideCourseRepository, which calls the module. The static method can also be called
 * directly with ready-made dependencies, skipping the providers.
 */
package app.di;

import app.data.local.CourseDataSource;

import com.talveren.app.data.remote.CourseApi;
import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies CourseRepository from ApplicationModule, drawing all three dependencies from their
 * providers on every get() call.
 */
public final class CourseRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<CourseDataSource> courseDataSourceProvider;

    private final Provider<CourseApi> courseApiProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public CourseRepositoryFactory(ApplicationModule module,
            Provider<CourseDataSource> courseDataSourceProvider,
            Provider<CourseApi> courseApiProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        this.module = module;
        this.courseDataSourceProvider = courseDataSourceProvider;
        this.courseApiProvider = courseApiProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public CourseRepository get() {
        // Java evaluates arguments left to right, so the data source is requested before the API
        // and the preference repository; whether each get returns a shared or a new object depends
        // on how those providers are scoped.
        return provideCourseRepository(module, courseDataSourceProvider.get(), courseApiProvider.get(), preferenceRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor; it stores the providers without resolving any of them.
     */
    public static CourseRepositoryFactory create(ApplicationModule module,
            Provider<CourseDataSource> courseDataSourceProvider,
            Provider<CourseApi> courseApiProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new CourseRepositoryFactory(module, courseDataSourceProvider, courseApiProvider, preferenceRepositoryProvider);
    }

    public static CourseRepository provideCourseRepository(ApplicationModule module,
            CourseDataSource courseDataSource, CourseApi courseApi,
            PreferenceRepository preferenceRepository) {
        // checkNotNull throws NullPointerException when the module method returns null, so no
        // caller ever receives a null repository.
        return Preconditions.checkNotNull(module.provideCourseRepository(courseDataSource, courseApi, preferenceRepository));
    }
}
