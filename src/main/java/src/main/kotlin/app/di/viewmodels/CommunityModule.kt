package app.di.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import app.speech.AudioPlayer
import com.talveren.app.presentation.community.CommunityViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * Module provides CommunityViewModel and the app's shared AudioPlayer for the feed.
 */
@Module
abstract class CommunityModule {

    @Binds
    abstract fun bindViewModel(viewModel: CommunityViewModel): ViewModel

    companion object {
        @Provides
        fun audioPlayer(context: Context): AudioPlayer = AudioPlayer.getInstance(context.filesDir.toString())
    }
}
