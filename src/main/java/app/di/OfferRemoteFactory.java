/*
 * Static helper only: given a resolved Api and DataMapper, ApplicationModule.provideOfferRemote
 * builds the OfferApi, and a null return throws.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.OfferApi;

import mapper.DataMapper;

public final class OfferRemoteFactory {
    public static OfferApi provideRemote(ApplicationModule module, Api remote, DataMapper mapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOfferRemote(remote, mapper));
    }
}
