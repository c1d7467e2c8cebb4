/*
 * Builds GetModulesForUser instances from a UserProgress provider and a preference repository
 * provider. The static create() stores them, and get() resolves both and passes them to
 * newInstance.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.entities.controllers.UserProgress;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class GetModulesForUser_Factory implements Provider<GetModulesForUser> {
  private final Provider<UserProgress> userProgressProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public GetModulesForUser_Factory(Provider<UserProgress> userProgressProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // These fields take UserProgress first and preferences second, which is the reverse of the
    // order used by the GetModule factory.
    this.userProgressProvider = userProgressProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public GetModulesForUser get() {
    // A new GetModulesForUser is made on every call, with UserProgress obtained before the
    // preference repository.
    return newInstance(userProgressProvider.get(), preferenceRepositoryProvider.get());
  }

  public static GetModulesForUser_Factory create(Provider<UserProgress> userProgressProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new GetModulesForUser_Factory(userProgressProvider, preferenceRepositoryProvider);
  }

  public static GetModulesForUser newInstance(UserProgress userProgress,
      PreferenceRepository preferenceRepository) {
    return new GetModulesForUser(userProgress, preferenceRepository);
  }
}
