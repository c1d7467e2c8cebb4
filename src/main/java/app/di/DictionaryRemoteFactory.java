package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.DictionaryRemoteDataSource;

import mapper.DataMapper;

/**
 * Static only; the caller passes a resolved Api and DataMapper to get a DictionaryRemoteDataSource.
 */
public final class DictionaryRemoteFactory {
    public static DictionaryRemoteDataSource provideRemote(ApplicationModule module, Api remote,
                                              DataMapper mapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDictionaryRemote(remote, mapper));
    }
}
