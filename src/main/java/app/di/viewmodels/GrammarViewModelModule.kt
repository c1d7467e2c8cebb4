/*
 * Binds GrammarViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import grammar.GrammarViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides GrammarViewModel.
 *
 */
@Module
internal abstract class GrammarViewModelModule {

    /**
     * GrammarViewModel must be injectable there.
     */
    @Binds
    abstract fun bindViewModel(viewModel: GrammarViewModel): ViewModel
}
