package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.DictionaryApi;

import mapper.DataMapper;

/**
 * Static only; the caller passes a resolved Api and DataMapper to get a DictionaryApi.
 */
public final class DictionaryRemoteFactory {
    public static DictionaryApi provideRemote(ApplicationModule module, Api remote,
                                              DataMapper mapper) {
        return zc.c_2.e(module.provideDictionaryRemote(remote, mapper));
    }
}
