/*
 * Builds PostRedeemPayment use cases from a user repository, a transaction repository and a
 * preference repository. Unlike the payment-transaction factory, it takes a TransactionRepository
 * rather than a PaymentRepository. get() obtains one value from each stored provider and passes
 * them to newInstance in constructor order.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.TransactionRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class PostRedeemPayment_Factory implements Provider<PostRedeemPayment> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public PostRedeemPayment_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public PostRedeemPayment get() {
    // Each call triggers three provider lookups and one constructor call, so callers wanting a
    // single shared PostRedeemPayment must keep the returned object themselves.
    return newInstance(userRepositoryProvider.get(), transactionRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static PostRedeemPayment_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new PostRedeemPayment_Factory(userRepositoryProvider, transactionRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Bypasses the providers; the arguments go straight to the constructor in the same order: user,
   * transaction, preference.
   */
  public static PostRedeemPayment newInstance(UserRepository userRepository,
      TransactionRepository transactionRepository, PreferenceRepository preferenceRepository) {
    return new PostRedeemPayment(userRepository, transactionRepository, preferenceRepository);
  }
}
