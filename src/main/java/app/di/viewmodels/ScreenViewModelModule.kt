/*
 * Dagger module whose @Binds method hands out ScreenViewModel wherever this graph asks for a plain
 * ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.screen.ScreenViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ScreenViewModel.
 *
 */
@Module
internal abstract class ScreenViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: ScreenViewModel): ViewModel
}
