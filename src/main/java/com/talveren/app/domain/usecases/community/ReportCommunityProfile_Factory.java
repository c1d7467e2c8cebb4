package com.talveren.app.domain.usecases.community;

import com.talveren.app.domain.repositories.CommunityRepository;
import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class ReportCommunityProfile_Factory implements Provider<ReportCommunityProfile> {
    private final Provider<CommunityRepository> communityRepositoryProvider;

    private final Provider<PreferenceRepository> preferenceRepositoryProvider;

    public ReportCommunityProfile_Factory(Provider<CommunityRepository> communityRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        // Neither provider is null-checked; a null one fails only when get() runs.
        this.communityRepositoryProvider = communityRepositoryProvider;
        this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    }

    @Override
    public ReportCommunityProfile get() {
        // An exception from the community provider propagates before the preference provider is
        // asked.
        return newInstance(communityRepositoryProvider.get(), preferenceRepositoryProvider.get());
    }

    public static ReportCommunityProfile_Factory create(
            Provider<CommunityRepository> communityRepositoryProvider,
            Provider<PreferenceRepository> preferenceRepositoryProvider) {
        return new ReportCommunityProfile_Factory(communityRepositoryProvider, preferenceRepositoryProvider);
    }

    /**
     * Builds the use case from repositories that are already resolved; the order is community,
     * then preference.
     */
    public static ReportCommunityProfile newInstance(CommunityRepository communityRepository,
            PreferenceRepository preferenceRepository) {
        return new ReportCommunityProfile(communityRepository, preferenceRepository);
    }
}
