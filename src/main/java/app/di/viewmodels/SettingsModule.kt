package app.di.viewmodels

import dagger.Module

/**
 * Module of SettingsActivity: the screen injects its use cases (GetSettings, UpdateSettings)
 * directly, so there is no ViewModel to provide.
 *
 */
@Module
internal abstract class SettingsModule
