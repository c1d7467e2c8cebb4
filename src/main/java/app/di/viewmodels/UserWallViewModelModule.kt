/*
 * Dagger module that binds CommunityWallViewModel as the plain ViewModel type for its component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.community.wall.CommunityWallViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides CommunityWallViewModel.
 */
@Module
abstract class UserWallViewModelModule {

    /**
     * No instance is built here; CommunityWallViewModel must itself be obtainable from the graph.
     */
    @Binds
    abstract fun bindViewModel(viewModel: CommunityWallViewModel): ViewModel
}
