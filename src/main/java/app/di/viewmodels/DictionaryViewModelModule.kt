/*
 * Binds the presentation package's DictionaryViewModel, not the dictionary-popup one, as the
 * component's ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.dictionary.DictionaryViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides DictionaryViewModel.
 *
 */
@Module
internal abstract class DictionaryViewModelModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: DictionaryViewModel): ViewModel
}
