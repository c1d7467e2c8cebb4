package app.di;

import app.datasource.OfferDataSource;

import com.talveren.app.data.remote.OfferApi;
import com.talveren.app.domain.repositories.OfferRepository;

import provider.Preconditions;

/**
 * Static-only helper; callers supply both sources, and a null repository fails checkNotNull.
 */
public final class OfferRepositoryFactory {
    public static OfferRepository provideOfferRepository(RepositoryModule module,
            OfferDataSource offerDataSource, OfferApi offerApi) {
        return Preconditions.checkNotNull(module.provideOfferRepository(offerDataSource, offerApi));
    }
}
