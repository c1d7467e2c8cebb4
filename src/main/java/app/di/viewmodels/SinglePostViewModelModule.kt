/*
 * Binds CommunityPostViewModel as the unqualified ViewModel of whichever component installs this
 * module.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.community.detail.CommunityPostViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides CommunityPostViewModel.
 */
@Module
abstract class SinglePostViewModelModule {

    /**
     * CommunityPostViewModel must itself be injectable in that component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: CommunityPostViewModel): ViewModel
}
