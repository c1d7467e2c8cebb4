/*
 * Binds RecordingsViewModel as the ViewModel of whichever component installs this module.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.recordings.RecordingsViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides RecordingsViewModel.
 */
@Module
internal abstract class ClassRecordingModule {

    /**
     * Unkeyed, so a second binding of this kind clashes.
     */
    @Binds
    abstract fun bindViewModel(viewModel: RecordingsViewModel): ViewModel
}
