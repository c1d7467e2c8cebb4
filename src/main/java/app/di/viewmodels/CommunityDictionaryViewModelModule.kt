/*
 * Binds dictionary.DictionaryViewModel, not the presentation one, as the installing component's
 * ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import dictionary.DictionaryViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides the dictionary popup's DictionaryViewModel.
 */
@Module
abstract class CommunityDictionaryViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: DictionaryViewModel): ViewModel
}
