/*
 * Builds VerifyOtpAndLogin objects on request from three stored providers. The constructor and the
 * static create only keep the providers. get() resolves all three and passes them to newInstance,
 * which hands them to the use-case constructor in the same order.
 */
package com.talveren.app.domain.usecases.login;

import com.talveren.app.domain.repositories.CourseRepository;
import com.talveren.app.domain.repositories.OperationsManager;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class VerifyOtpAndLogin_Factory implements Provider<VerifyOtpAndLogin> {
  private final Provider<OperationsManager> operationsManagerProvider;

  private final Provider<CourseRepository> courseRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Nothing is resolved or null-checked here, so a null provider fails with a NullPointerException
   * only once get() dereferences it.
   */
  public VerifyOtpAndLogin_Factory(Provider<OperationsManager> operationsManagerProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.operationsManagerProvider = operationsManagerProvider;
    this.courseRepositoryProvider = courseRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public VerifyOtpAndLogin get() {
    // Java evaluates arguments left to right, so the providers are asked in the order operations
    // manager, course repository, preference repository, and each call makes a new
    // VerifyOtpAndLogin.
    return newInstance(operationsManagerProvider.get(), courseRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static VerifyOtpAndLogin_Factory create(
      Provider<OperationsManager> operationsManagerProvider,
      Provider<CourseRepository> courseRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new VerifyOtpAndLogin_Factory(operationsManagerProvider, courseRepositoryProvider, preferenceRepositoryProvider);
  }

  public static VerifyOtpAndLogin newInstance(OperationsManager operationsManager,
      CourseRepository courseRepository, PreferenceRepository preferenceRepository) {
    return new VerifyOtpAndLogin(operationsManager, courseRepository, preferenceRepository);
  }
}
