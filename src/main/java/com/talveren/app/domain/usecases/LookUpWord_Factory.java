/*
 * Builds LookUpWord use cases, which depend on four repositories: dictionary, course, preference
 * and user. The factory holds one provider per repository. get() resolves all four, left to right
 * in that order, and passes them to newInstance(). create() is an alternative to the constructor,
 * and newInstance() lets a caller supply repositories it already holds without going through any
 * provider.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.DictionaryRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class LookUpWord_Factory implements Provider<LookUpWord> {
  private final Provider<DictionaryRepository> dictionaryRepositoryProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The four providers are only stored here, so building the factory never resolves a repository
   * or checks for null.
   */
  public LookUpWord_Factory(Provider<DictionaryRepository> dictionaryRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.dictionaryRepositoryProvider = dictionaryRepositoryProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LookUpWord get() {
    // Four providers are queried per call, and a new LookUpWord is returned each time. An
    // exception from any provider stops construction before the remaining providers are asked.
    return newInstance(dictionaryRepositoryProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static LookUpWord_Factory create(
      Provider<DictionaryRepository> dictionaryRepositoryProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new LookUpWord_Factory(dictionaryRepositoryProvider, courseRepositoryProvider, preferenceRepositoryProvider, userRepositoryProvider);
  }

  /**
   * The parameter order dictionary, course, preference, user must stay in step with the LookUpWord
   * constructor and with the call in get().
   */
  public static LookUpWord newInstance(DictionaryRepository dictionaryRepository,
      CourseRepository courseRepository, PreferenceRepository preferenceRepository,
      UserRepository userRepository) {
    return new LookUpWord(dictionaryRepository, courseRepository, preferenceRepository, userRepository);
  }
}
