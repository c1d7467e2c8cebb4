/*
 * Dagger module whose @Binds method hands out SessionViewModel wherever this graph asks for a
 * plain ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.session.SessionViewModel
import dagger.Binds
import dagger.Module

@Module
internal abstract class SessionViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: SessionViewModel): ViewModel
}
