/*
 * Builds GetSession use cases from a shop repository and a preference repository. The shop
 * repository arrives through the field named operationsManagerProvider. The providers are stored
 * by create() or the constructor, then resolved inside get() and passed to newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.ShopRepository;

import javax.inject.Provider;

public final class GetSession_Factory implements Provider<GetSession> {
  private final Provider<ShopRepository> operationsManagerProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetSession_Factory(Provider<ShopRepository> operationsManagerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.operationsManagerProvider = operationsManagerProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetSession get() {
    // The shop repository is obtained first, then the preference repository. Each call makes a new
    // GetSession.
    return newInstance(operationsManagerProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetSession_Factory create(
      Provider<ShopRepository> operationsManagerProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetSession_Factory(operationsManagerProvider, preferenceRepositoryProvider);
  }

  /**
   * The shop repository is passed under the name operationsManager, matching the provider field.
   */
  public static GetSession newInstance(ShopRepository operationsManager,
      PreferenceRepository preferenceRepository) {
    return new GetSession(operationsManager, preferenceRepository);
  }
}
