/*
 * Adds five entries to the shared injector map, one for each listed subcomponent, so those screens
 * can be injected by their class.
 */
package app.di

import app.presentation.conversation.LearnDialogFragment
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.chat.ChatFragment
import com.talveren.app.presentation.rhythm.BotRhythmFragment
import com.talveren.app.presentation.rhythm.RhythmDialog
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/** The injectors of the chat lesson and the Rhythm bot. */
@Module(
    subcomponents = [
        ChatActivitySubcomponent::class, ChatFragmentSubcomponent::class,
        RhythmDetailSubcomponent::class, RhythmInjectorSubcomponent::class,
        PostDetailSubcomponent::class
    ]
)
abstract class ChatBindingModule {

    /**
     * ChatActivity and ChatFragment have separate keys, so each one is injected through its own
     * subcomponent.
     */
    @Binds
    @IntoMap
    @ClassKey(ChatActivity::class)
    abstract fun chatActivity(factory: ChatActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ChatFragment::class)
    abstract fun chatFragment(factory: ChatFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * BotRhythmFragment uses RhythmDetailSubcomponent and RhythmDialog uses
     * RhythmInjectorSubcomponent, so the two Rhythm keys do not share a factory.
     */
    @Binds
    @IntoMap
    @ClassKey(BotRhythmFragment::class)
    abstract fun botRhythmFragment(factory: RhythmDetailSubcomponent.RhythmDetailSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(RhythmDialog::class)
    abstract fun rhythmDialog(factory: RhythmInjectorSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * LearnDialogFragment is served by PostDetailSubcomponent's factory, while
     * LearnDialogFragment2 has its own key in CardsBindingModule.
     */
    @Binds
    @IntoMap
    @ClassKey(LearnDialogFragment::class)
    abstract fun learnDialogFragment(factory: PostDetailSubcomponent.Factory): AndroidInjector.Factory<*>
}
