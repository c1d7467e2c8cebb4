/*
 * Dagger module whose @Binds method hands out LaughViewModel wherever this graph asks for a plain
 * ViewModel.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.laugh.LaughViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides LaughViewModel.
 *
 */
@Module
internal abstract class LaughViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: LaughViewModel): ViewModel
}
