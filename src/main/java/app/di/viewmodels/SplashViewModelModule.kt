/*
 * Binds SplashViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.splash.SplashViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides SplashViewModel.
 */
@Module
abstract class SplashViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: SplashViewModel): ViewModel
}
