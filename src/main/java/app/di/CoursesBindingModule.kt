/*
 * Adds fourteen entries to the shared injector map, one for each listed subcomponent, covering
 * both activities and fragments. Like the other binding modules listed in AppComponent, it
 * contributes map entries rather than new objects.
 */
package app.di

import app.laugh.LaughFragment
import app.laugh.LearnFragment
import app.laugh.NotificationFragment
import com.talveren.app.presentation.conversations.ConversationsActivity
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.courses.paid.PaidCourseActivity
import com.talveren.app.presentation.dailyreward.DailyRewardActivity
import com.talveren.app.presentation.dictionary.DictionaryActivity
import com.talveren.app.presentation.explore.ExploreFragment
import com.talveren.app.presentation.grammar.GrammarActivity
import com.talveren.app.presentation.module.custom.CustomModuleActivity
import com.talveren.app.presentation.mycourse.MyCoursesActivity
import com.talveren.app.presentation.notification.NotificationActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/**
 * The injectors of the course, explore, grammar, conversation, dictionary, notification and daily
 * reward screens.
 */
@Module(
    subcomponents = [
        CourseListSubcomponent::class,
        LearningModeActivitySubcomponent::class,
        PaidCourseSubcomponent::class,
        MyCoursesSubcomponent::class,
        CustomModuleSubcomponent::class,
        ExploreSubcomponent::class,
        GrammarSubcomponent::class,
        ConversationsSubcomponent::class,
        DictionarySubcomponent::class,
        NotificationSubcomponent::class,
        NotificationFragmentSubcomponent::class,
        LaughFragmentSubcomponent::class,
        LearnSubcomponent::class,
        DailyRewardSubcomponent::class,
    ]
)
/**
 * A key repeated in any other binding module listed in AppComponent would stop the graph from
 * compiling.
 */
abstract class CoursesBindingModule {

    @Binds
    @IntoMap
    @ClassKey(CourseListActivity::class)
    abstract fun courseListActivity(factory: CourseListSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(LearningModeActivity::class)
    abstract fun learningModeActivity(factory: LearningModeActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(PaidCourseActivity::class)
    abstract fun paidCourseActivity(factory: PaidCourseSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MyCoursesActivity::class)
    abstract fun myCoursesActivity(factory: MyCoursesSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(CustomModuleActivity::class)
    abstract fun customModuleActivity(factory: CustomModuleSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * ExploreFragment's and GrammarActivity's factory types carry their subcomponents' longer
     * names. The binding accepts any AndroidInjector.Factory.
     */
    @Binds
    @IntoMap
    @ClassKey(ExploreFragment::class)
    abstract fun exploreFragment(factory: ExploreSubcomponent.ExploreSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(GrammarActivity::class)
    abstract fun grammarActivity(factory: GrammarSubcomponent.GrammarSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ConversationsActivity::class)
    abstract fun conversationsActivity(factory: ConversationsSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * Injecting a DictionaryActivity, for example, looks up DictionaryActivity's class, finds
     * DictionarySubcomponent.Factory, creates that subcomponent and fills the activity's fields.
     */
    @Binds
    @IntoMap
    @ClassKey(DictionaryActivity::class)
    abstract fun dictionaryActivity(factory: DictionarySubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * NotificationActivity and NotificationFragment are separate keys with separate subcomponents,
     * so each is injected through its own entry.
     */
    @Binds
    @IntoMap
    @ClassKey(NotificationActivity::class)
    abstract fun notificationActivity(factory: NotificationSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(NotificationFragment::class)
    abstract fun notificationFragment(factory: NotificationFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * LaughFragment, LearnFragment and NotificationFragment all come from app.laugh, yet each is
     * matched by its class alone.
     */
    @Binds
    @IntoMap
    @ClassKey(LaughFragment::class)
    abstract fun laughFragment(factory: LaughFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * LearnFragment uses LearnSubcomponent, which is a different subcomponent from the one
     * ChatBindingModule binds for LearnDialogFragment.
     */
    @Binds
    @IntoMap
    @ClassKey(LearnFragment::class)
    abstract fun learnFragment(factory: LearnSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(DailyRewardActivity::class)
    abstract fun dailyRewardActivity(factory: DailyRewardSubcomponent.Factory): AndroidInjector.Factory<*>
}
