/*
 * Binds RhythmViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.rhythm.RhythmViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides RhythmViewModel.
 */
@Module
abstract class RhythmViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: RhythmViewModel): ViewModel
}
