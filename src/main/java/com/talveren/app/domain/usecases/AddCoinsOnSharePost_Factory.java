/*
 * Supplies AddCoinsOnSharePost instances from three repository providers. The factory stores the
 * providers, and each get() resolves them into preference, user and payment repositories that
 * newInstance hands to the constructor. create and the public constructor build the same factory,
 * while newInstance lets callers that already hold repositories skip the providers.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PaymentRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class AddCoinsOnSharePost_Factory implements Provider<AddCoinsOnSharePost> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public AddCoinsOnSharePost_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the preference provider is asked first, then
   * the user provider, then the payment provider. An exception from one stops the later ones from
   * being asked, and no instance is built.
   */
  @Override
  public AddCoinsOnSharePost get() {
    return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), paymentRepositoryProvider.get());
  }

  public static AddCoinsOnSharePost_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new AddCoinsOnSharePost_Factory(preferenceRepositoryProvider, userRepositoryProvider, paymentRepositoryProvider);
  }

  public static AddCoinsOnSharePost newInstance(PreferenceRepository preferenceRepository,
      UserRepository userRepository, PaymentRepository paymentRepository) {
    return new AddCoinsOnSharePost(preferenceRepository, userRepository, paymentRepository);
  }
}
