/*
 * Supplies GetBonusMultiplier objects by pulling an AwardsRepository and a PreferenceRepository
 * from javax.inject providers at get() time and passing them to the GetBonusMultiplier
 * constructor.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.AwardsRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetBonusMultiplier_Factory implements Provider<GetBonusMultiplier> {
  private final Provider<AwardsRepository> awardsRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetBonusMultiplier_Factory(Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.awardsRepositoryProvider = awardsRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetBonusMultiplier get() {
    // Awards is requested before preferences. Each call builds a new GetBonusMultiplier, and the
    // factory holds no state beyond its two providers.
    return newInstance(awardsRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetBonusMultiplier_Factory create(
      Provider<AwardsRepository> awardsRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetBonusMultiplier_Factory(awardsRepositoryProvider,preferenceRepositoryProvider);
  }

  /**
   * Direct construction path that get() also uses; parameter order follows the GetBonusMultiplier
   * constructor.
   */
  public static GetBonusMultiplier newInstance(AwardsRepository awardsRepository,
      PreferenceRepository preferenceRepository) {
    return new GetBonusMultiplier(awardsRepository,preferenceRepository);
  }
}
