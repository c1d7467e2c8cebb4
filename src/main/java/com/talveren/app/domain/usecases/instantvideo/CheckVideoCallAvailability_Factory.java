/*
 * Acts as a javax.inject Provider for CheckVideoCallAvailability, holding providers for the
 * preference repository, the user repository and an OperationsManager. get() resolves these in
 * that order and hands them to newInstance, which invokes the CheckVideoCallAvailability
 * constructor. Each call therefore returns a new object. create is the static counterpart of the
 * constructor.
 */
package com.talveren.app.domain.usecases.instantvideo;

import com.talveren.app.domain.repositories.OperationsManager;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.domain.repositories.UserRepository;

import javax.inject.Provider;

public final class CheckVideoCallAvailability_Factory implements Provider<CheckVideoCallAvailability> {
    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    /**
     * Supplies the third constructor argument, the only one here whose type does not end in
     * Repository.
     */
    private final Provider<OperationsManager> operationsManagerProvider;

    public CheckVideoCallAvailability_Factory(
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<OperationsManager> operationsManagerProvider) {
        // Providers are kept exactly as passed; a null one fails only later, inside get().
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.operationsManagerProvider = operationsManagerProvider;
    }

    @Override
    public CheckVideoCallAvailability get() {
        // Lookups run left to right, preference first and operations manager last; an exception
        // from any lookup aborts construction.
        return newInstance(preferenceRepositoryProvider.get(), userRepositoryProvider.get(), operationsManagerProvider.get());
    }

    public static CheckVideoCallAvailability_Factory create(
            Provider<PreferenceRepository> preferenceRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<OperationsManager> operationsManagerProvider) {
        return new CheckVideoCallAvailability_Factory(preferenceRepositoryProvider, userRepositoryProvider, operationsManagerProvider);
    }

    /**
     * Builds the use case from dependencies that are already resolved, in the constructor's order
     * of preference, user, operations manager.
     */
    public static CheckVideoCallAvailability newInstance(PreferenceRepository preferenceRepository,
            UserRepository userRepository, OperationsManager operationsManager) {
        return new CheckVideoCallAvailability(preferenceRepository, userRepository, operationsManager);
    }
}
