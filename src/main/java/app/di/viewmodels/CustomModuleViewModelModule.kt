/*
 * Binds CustomModuleViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import ui.custommodule.CustomModuleViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides CustomModuleViewModel.
 *
 */
@Module
internal abstract class CustomModuleViewModelModule {

    /**
     * CustomModuleViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: CustomModuleViewModel): ViewModel
}
