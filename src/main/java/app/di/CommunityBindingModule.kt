package app.di

import com.talveren.app.presentation.community.CommunityFragment
import com.talveren.app.presentation.community.detail.SinglePostActivity
import com.talveren.app.presentation.community.trimmer.VideoTrimmerActivity
import com.talveren.app.presentation.community.wall.UserWallActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import dictionary.CommunityDictionaryDialog

/** The injectors of the community screens: feed, wall, single post, video trimmer, dictionary popup. */
@Module(
    subcomponents = [
        CommunitySubcomponent::class, UserWallSubcomponent::class, SinglePostSubcomponent::class,
        VideoTrimmerSubcomponent::class, CommunityDictionarySubcomponent::class,
    ]
)
abstract class CommunityBindingModule {

    @Binds
    @IntoMap
    @ClassKey(CommunityFragment::class)
    abstract fun communityFragment(factory: CommunitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(UserWallActivity::class)
    abstract fun userWallActivity(factory: UserWallSubcomponent.UserWallSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(SinglePostActivity::class)
    abstract fun singlePostActivity(factory: SinglePostSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(VideoTrimmerActivity::class)
    abstract fun videoTrimmerActivity(factory: VideoTrimmerSubcomponent.VideoTrimmerSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(CommunityDictionaryDialog::class)
    abstract fun communityDictionaryDialog(factory: CommunityDictionarySubcomponent.Factory): AndroidInjector.Factory<*>
}
