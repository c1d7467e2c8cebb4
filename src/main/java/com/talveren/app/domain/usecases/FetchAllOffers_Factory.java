/*
 * Creates FetchAllOffers use cases from a preference repository and an awards repository. The
 * factory keeps only the two providers; get() asks each for its repository, preference first, and
 * forwards both to newInstance. Each call therefore builds a new use case over whatever instances
 * the providers hand back.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class FetchAllOffers_Factory implements Provider<FetchAllOffers> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<AwardsRepository> awardsRepositoryProvider;

  public FetchAllOffers_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.awardsRepositoryProvider = awardsRepositoryProvider;
  }

  @Override
  public FetchAllOffers get() {
    return newInstance(preferenceRepositoryProvider.get(), awardsRepositoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor, offered as a static entry point that takes the same two
   * providers in the same order.
   */
  public static FetchAllOffers_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AwardsRepository> awardsRepositoryProvider) {
    return new FetchAllOffers_Factory(preferenceRepositoryProvider, awardsRepositoryProvider);
  }

  public static FetchAllOffers newInstance(PreferenceRepository preferenceRepository,
      AwardsRepository awardsRepository) {
    return new FetchAllOffers(preferenceRepository, awardsRepository);
  }
}
