/*
 * Creates GetModule use cases from a preference repository and a UserProgress object, each
 * supplied lazily by a stored provider. UserProgress comes from the entities controllers package
 * rather than the repositories package, but it is injected the same way.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetModule_Factory implements Provider<GetModule> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserProgress> userProgressProvider;

  public GetModule_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userProgressProvider = userProgressProvider;
  }

  @Override
  public GetModule get() {
    // The preference provider is asked before the UserProgress provider. Each call yields a
    // separate GetModule.
    return newInstance(preferenceRepositoryProvider.get(), userProgressProvider.get());
  }

  public static GetModule_Factory create(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserProgress> userProgressProvider) {
    return new GetModule_Factory(preferenceRepositoryProvider, userProgressProvider);
  }

  public static GetModule newInstance(PreferenceRepository preferenceRepository,
      UserProgress userProgress) {
    return new GetModule(preferenceRepository, userProgress);
  }
}
