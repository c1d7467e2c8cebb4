/*
 * Produces GetLinkedTeacher use cases from providers of the preference, user and teachers
 * repositories. The providers are stored by the constructor or by the equivalent static create.
 * Each get call resolves all three providers at that moment and forwards the results to
 * newInstance in the order the use case constructor expects. newInstance needs no factory
 * instance, so plain repositories can build the use case directly. Nothing is cached here: whether
 * two get calls return use cases sharing repositories depends on the providers.
 */
package com.talveren.app.domain.usecases.teacher;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.TeachersRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class GetLinkedTeacher_Factory implements Provider {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TeachersRepository> teachersRepositoryProvider;

  public GetLinkedTeacher_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TeachersRepository> teachersRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.teachersRepositoryProvider = teachersRepositoryProvider;
  }

  public static GetLinkedTeacher_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TeachersRepository> teachersRepositoryProvider) {
    return new GetLinkedTeacher_Factory(preferenceRepositoryProvider, userRepositoryProvider, teachersRepositoryProvider);
  }

  public static GetLinkedTeacher newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, TeachersRepository teachersRepository) {
    return new GetLinkedTeacher(preferenceRepository, userRepository, teachersRepository);
  }

  @Override
  public GetLinkedTeacher get() {
    // Argument order must match newInstance's parameters: preference, then user, then teachers
    // repository.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), teachersRepositoryProvider.get());
  }
}
