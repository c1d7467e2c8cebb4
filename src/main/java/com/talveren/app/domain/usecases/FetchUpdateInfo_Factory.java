/*
 * Supplies FetchUpdateInfo objects built from a TechnographicsRepository and a UserRepository,
 * each pulled from its own javax.inject provider when get() runs.
 */
package com.talveren.app.domain.usecases;

import com.talveren.app.domain.repositories.TechnographicsRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class FetchUpdateInfo_Factory implements Provider<FetchUpdateInfo> {
  private final Provider<TechnographicsRepository> technographicsRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The providers are stored as they are and not read until get(), so a null provider only
   * surfaces as a NullPointerException there.
   */
  public FetchUpdateInfo_Factory(
      Provider<TechnographicsRepository> technographicsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.technographicsRepositoryProvider = technographicsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FetchUpdateInfo get() {
    // Technographics is fetched before user, matching the argument order FetchUpdateInfo expects;
    // each call yields a new FetchUpdateInfo.
    return newInstance(technographicsRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static FetchUpdateInfo_Factory create(
      Provider<TechnographicsRepository> technographicsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new FetchUpdateInfo_Factory(technographicsRepositoryProvider,userRepositoryProvider);
  }

  public static FetchUpdateInfo newInstance(TechnographicsRepository technographicsRepository,
      UserRepository userRepository) {
    return new FetchUpdateInfo(technographicsRepository,userRepository);
  }
}
