/*
 * Binds TeachersPresenter as ViewModel, which @Binds accepts only if it is a ViewModel subtype.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.teachers.TeachersPresenter
import dagger.Binds
import dagger.Module

/**
 * Module provides TeachersPresenter.
 */
@Module
internal abstract class TeachersViewModelModule {

    /**
     * TeachersPresenter must be injectable in the installing component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: TeachersPresenter): ViewModel
}
