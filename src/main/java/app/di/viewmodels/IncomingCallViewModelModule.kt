/*
 * Binds IncomingCallViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides IncomingCallViewModel.
 */
@Module
internal abstract class IncomingCallViewModelModule {

    /**
     * IncomingCallViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: IncomingCallViewModel): ViewModel
}
