/*
 * Builds GetEmbeddingInfo objects on request. The constructor, or the static create, stores an
 * OperationsManager provider, and get() resolves it and delegates to newInstance, which calls the
 * constructor.
 */
package com.talveren.app.domain.usecases.operations;

import com.talveren.app.domain.repositories.OperationsManager;

import javax.inject.Provider;

public final class GetEmbeddingInfo_Factory implements Provider<GetEmbeddingInfo> {
  private final Provider<OperationsManager> operationsManagerProvider;

  public GetEmbeddingInfo_Factory(Provider<OperationsManager> operationsManagerProvider) {
    this.operationsManagerProvider = operationsManagerProvider;
  }

  @Override
  public GetEmbeddingInfo get() {
    return newInstance(operationsManagerProvider.get());
  }

  public static GetEmbeddingInfo_Factory create(
      Provider<OperationsManager> operationsManagerProvider) {
    return new GetEmbeddingInfo_Factory(operationsManagerProvider);
  }

  /**
   * Callers that already hold an OperationsManager can call this directly and skip the provider.
   */
  public static GetEmbeddingInfo newInstance(OperationsManager operationsManager) {
    return new GetEmbeddingInfo(operationsManager);
  }
}
