package app.di

import analytics.AnalyticsTracker
import android.content.Context
import app.speech.AudioPlayer
import app.speech.SpeechRecognizerHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talveren.app.domain.repositories.PreferenceRepository
import dagger.Module
import dagger.Provides
import org.greenrobot.eventbus.EventBus
import javax.inject.Singleton

/** The application-wide objects made at start-up: context, remote config, analytics, event bus. */
@Module
class AppModule(private val context: Context, private val firebaseRemoteConfig: FirebaseRemoteConfig) {

    @Provides
    @Singleton
    fun context(): Context = context

    @Provides
    @Singleton
    fun remoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

    @Provides
    @Singleton
    fun analyticsTracker(context: Context, preferenceRepository: PreferenceRepository) =
        AnalyticsTracker(context, preferenceRepository)

    @Provides
    @Singleton
    fun eventBus(): EventBus = EventBus.getDefault()

    @Provides
    @Singleton
    fun audioPlayer(): AudioPlayer = AudioPlayer.getInstance(context.filesDir.toString())

    @Provides
    fun speechRecognizerHolder() = SpeechRecognizerHolder(context)
}
