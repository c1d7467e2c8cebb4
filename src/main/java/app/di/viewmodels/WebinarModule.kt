/*
 * Dagger module that binds WebinarViewModel as the plain ViewModel type for its component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import webinarsession.WebinarViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides WebinarViewModel.
 */
@Module
internal abstract class WebinarModule {

    /**
     * A component that includes this module cannot also hold another unqualified ViewModel
     * binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: WebinarViewModel): ViewModel
}
