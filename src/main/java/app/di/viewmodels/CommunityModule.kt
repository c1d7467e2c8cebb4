package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.community.CommunityViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides CommunityViewModel (the feed's AudioPlayer is the app's shared one, from AppModule).
 */
@Module
abstract class CommunityModule {

    @Binds
    abstract fun bindViewModel(viewModel: CommunityViewModel): ViewModel
}
