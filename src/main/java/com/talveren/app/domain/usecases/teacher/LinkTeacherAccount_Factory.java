/*
 * Creates LinkTeacherAccount use cases from stored providers for the preference, user and teachers
 * repositories. The constructor and static create both just keep the three providers. On each get
 * call every provider is resolved afresh and the results are passed to newInstance, which invokes
 * the use case constructor with the same parameter order. Because this factory keeps no instance
 * of its own, any sharing of repositories across get calls comes only from how the supplied
 * providers behave.
 */
package com.talveren.app.domain.usecases.teacher;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.TeachersRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class LinkTeacherAccount_Factory implements Provider {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TeachersRepository> teachersRepositoryProvider;

  public LinkTeacherAccount_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TeachersRepository> teachersRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.teachersRepositoryProvider = teachersRepositoryProvider;
  }

  public static LinkTeacherAccount_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TeachersRepository> teachersRepositoryProvider) {
    return new LinkTeacherAccount_Factory(preferenceRepositoryProvider, userRepositoryProvider, teachersRepositoryProvider);
  }

  public static LinkTeacherAccount newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, TeachersRepository teachersRepository) {
    return new LinkTeacherAccount(preferenceRepository, userRepository, teachersRepository);
  }

  @Override
  public LinkTeacherAccount get() {
    // Provider resolution happens here, at each get call, not when the factory is built.
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), teachersRepositoryProvider.get());
  }
}
