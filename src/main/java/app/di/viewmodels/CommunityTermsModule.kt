package app.di.viewmodels

import dagger.Module

/**
 * Module of CommunityTermsFragment: the screen injects its use cases (GetUser, UpdateUser)
 * directly, so there is no ViewModel to provide.
 */
@Module
internal abstract class CommunityTermsModule
