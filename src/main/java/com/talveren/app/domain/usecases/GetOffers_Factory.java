/*
 * Builds GetOffers use cases that need an offer repository and a preference repository. The
 * providers are held in final fields, and get() resolves them on each call before passing the
 * values to newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.OfferRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetOffers_Factory implements Provider<GetOffers> {
  private final Provider<OfferRepository> offerRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetOffers_Factory(Provider<OfferRepository> offerRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.offerRepositoryProvider = offerRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetOffers get() {
    // The offer repository is fetched first, and every call returns a separate GetOffers instance.
    return newInstance(offerRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetOffers_Factory create(Provider<OfferRepository> offerRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetOffers_Factory(offerRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * This bypasses the providers entirely, so code that already has both repositories can use it
   * directly.
   */
  public static GetOffers newInstance(OfferRepository offerRepository,
      PreferenceRepository preferenceRepository) {
    return new GetOffers(offerRepository, preferenceRepository);
  }
}
