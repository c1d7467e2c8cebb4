/*
 * Binds HomeViewModel as the plain ViewModel type.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.home.HomeViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides HomeViewModel.
 */
@Module
abstract class HomeViewModelModule {

    /**
     * Not a map entry, so a component holds only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: HomeViewModel): ViewModel
}
