/*
 * Produces the CourseApi. get() resolves an Api and a DataMapper from the stored providers, and
 * provideInstance passes them to ApplicationModule.provideCourseRemote, throwing if the module
 * returns null. Nothing is cached, so every get() repeats both lookups and the module call.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.CourseApi;

import mapper.DataMapper;

import javax.inject.Provider;

public final class RemoteDataFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<Api> apiProvider;

    /**
     * Supplies the DataMapper handed to provideCourseRemote as its second argument.
     */
    private final Provider<DataMapper> sessionProvider;

    public RemoteDataFactory(ApplicationModule module, Provider<Api> apiProvider,
                             Provider<DataMapper> sessionProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    public static RemoteDataFactory create(ApplicationModule module, Provider<Api> apiProvider,
                                           Provider<DataMapper> sessionProvider) {
        return new RemoteDataFactory(module, apiProvider, sessionProvider);
    }

    /**
     * Static form for callers that already hold a resolved Api and DataMapper.
     */
    public static CourseApi provideInstance(ApplicationModule module, Api api, DataMapper mapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCourseRemote(api, mapper));
    }

    @Override
    public CourseApi get() {
        return provideInstance(module, apiProvider.get(), sessionProvider.get());
    }
}
