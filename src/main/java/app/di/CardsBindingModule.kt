/*
 * Registers the injectors for the lesson, unit test, practice and result screens and for the card
 * fragments. Every fragment QuestionFragmentFactory can return has a key here, so a card it
 * creates finds its injector. Each of the sixteen listed subcomponents backs one key.
 */
package app.di

import app.conversation.AudioPlayerDialog
import app.conversation.ConversationLearnCardFragment
import app.conversation.ImageAudioFragment
import app.conversation.ImageAudioNextFragment
import app.conversation.LessonCardFragment
import app.conversation.NextButtonFragment
import app.conversation.OptionSelectableFragment
import app.conversation.OptionSelectorFragment
import app.conversation.SpeakFragment
import app.conversation.TrueFalseFragment
import app.feedback.MtfFeedbackFragment
import app.presentation.conversation.LearnDialogFragment2
import com.talveren.app.presentation.lesson.LessonActivity
import com.talveren.app.presentation.practice.PracticeActivity
import com.talveren.app.presentation.result.ResultActivity
import com.talveren.app.presentation.unittest.UnitTestActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/** The injectors of the card lessons: lesson, unit test, practice, result and the question cards. */
@Module(
    subcomponents = [
        LessonActivitySubcomponent::class, UnitTestActivitySubcomponent::class, PracticeActivitySubcomponent::class,
        ResultActivitySubcomponent::class, TrueFalseSubcomponent::class, SpeakFragmentSubcomponent::class,
        LessonCardFragmentSubcomponent::class, ConversationLearnCardFragmentSubcomponent::class,
        MtfFeedbackFragmentSubcomponent::class, OptionSelectableFragmentSubcomponent::class,
        OptionSelectorFragmentSubcomponent::class, ChatSubcomponent::class, ImageAudioNextFragmentSubcomponent::class,
        PlainSubcomponent::class, LearnDialogFragment2Subcomponent::class, AudioPlayerDialogSubcomponent::class,
    ]
)
abstract class CardsBindingModule {

    @Binds
    @IntoMap
    @ClassKey(LessonActivity::class)
    abstract fun lessonActivity(factory: LessonActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(UnitTestActivity::class)
    abstract fun unitTestActivity(factory: UnitTestActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(PracticeActivity::class)
    abstract fun practiceActivity(factory: PracticeActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ResultActivity::class)
    abstract fun resultActivity(factory: ResultActivitySubcomponent.ResultActivitySubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(TrueFalseFragment::class)
    abstract fun trueFalseFragment(factory: TrueFalseSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * SpeakFragment is what QuestionFragmentFactory returns for SPK questions.
     */
    @Binds
    @IntoMap
    @ClassKey(SpeakFragment::class)
    abstract fun speakFragment(factory: SpeakFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(LessonCardFragment::class)
    abstract fun lessonCardFragment(factory: LessonCardFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ConversationLearnCardFragment::class)
    abstract fun conversationLearnCardFragment(factory: ConversationLearnCardFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * MtfFeedbackFragment is not among the cards QuestionFragmentFactory creates, yet it is keyed
     * here alongside them.
     */
    @Binds
    @IntoMap
    @ClassKey(MtfFeedbackFragment::class)
    abstract fun mtfFeedbackFragment(factory: MtfFeedbackFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(OptionSelectableFragment::class)
    abstract fun optionSelectableFragment(factory: OptionSelectableFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * Keys are matched on the exact runtime class, not on a supertype. OptionSelectorFragment
     * therefore needs its own entry even though it extends OptionSelectableFragment.
     */
    @Binds
    @IntoMap
    @ClassKey(OptionSelectorFragment::class)
    abstract fun optionSelectorFragment(factory: OptionSelectorFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * ImageAudioFragment is served by ChatSubcomponent's factory. The key decides which class a
     * factory injects, whatever the subcomponent is called.
     */
    @Binds
    @IntoMap
    @ClassKey(ImageAudioFragment::class)
    abstract fun imageAudioFragment(factory: ChatSubcomponent.ChatSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * In QuestionFragmentFactory, GLC questions get ImageAudioNextFragment and LCC questions get
     * ImageAudioFragment, and both classes are keyed here.
     */
    @Binds
    @IntoMap
    @ClassKey(ImageAudioNextFragment::class)
    abstract fun imageAudioNextFragment(factory: ImageAudioNextFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * NextButtonFragment is likewise keyed to PlainSubcomponent's factory.
     */
    @Binds
    @IntoMap
    @ClassKey(NextButtonFragment::class)
    abstract fun nextButtonFragment(factory: PlainSubcomponent.PlainSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * LearnDialogFragment2 is a separate key from LearnDialogFragment, which ChatBindingModule
     * binds.
     */
    @Binds
    @IntoMap
    @ClassKey(LearnDialogFragment2::class)
    abstract fun learnDialogFragment2(factory: LearnDialogFragment2Subcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(AudioPlayerDialog::class)
    abstract fun audioPlayerDialog(factory: AudioPlayerDialogSubcomponent.Factory): AndroidInjector.Factory<*>
}
