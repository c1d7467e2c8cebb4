/*
 * Static helper that passes an OfferDataSource and an OfferApi to
 * ApplicationModule.provideOfferRepository and fails with NullPointerException if the result is
 * null.
 */
package app.di;

import app.data.local.OfferDataSource;

import com.talveren.app.data.remote.OfferApi;
import com.talveren.app.domain.repositories.OfferRepository;

import dagger.internal.Preconditions;

public final class OfferRepositoryFactory {
    public static OfferRepository provideOfferRepository(ApplicationModule module,
            OfferDataSource offerDataSource, OfferApi offerApi) {
        return Preconditions.checkNotNull(module.provideOfferRepository(offerDataSource, offerApi));
    }
}
