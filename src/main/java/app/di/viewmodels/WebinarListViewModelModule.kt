/*
 * Dagger module that aliases ViewModel to WebinarListViewModel; the module creates no instance and
 * only forwards to that class's own binding.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.webinar.list.WebinarListViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides WebinarListViewModel.
 *
 */
@Module
internal abstract class WebinarListViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: WebinarListViewModel): ViewModel
}
