/*
 * Binds the login package's LoginViewModel as the component's unqualified ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.login.LoginViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides LoginViewModel.
 */
@Module
abstract class LoginModule {

    /**
     * The mobile-login LoginViewModel is a different class.
     */
    @Binds
    abstract fun bindViewModel(viewModel: LoginViewModel): ViewModel
}
