/*
 * Binds LearnViewModel as the plain ViewModel type.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.laugh.LearnViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides LearnViewModel.
 *
 */
@Module
internal abstract class LearnViewModelModule {

    /**
     * Not a map entry, so a component holds only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: LearnViewModel): ViewModel
}
