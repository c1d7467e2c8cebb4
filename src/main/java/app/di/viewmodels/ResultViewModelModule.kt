/*
 * Binds ResultViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.result.ResultViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ResultViewModel.
 */
@Module
abstract class ResultViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ResultViewModel): ViewModel
}
