/*
 * Registers the dagger-android injector factories of the entry screens in the multibound map keyed
 * by class, so that AndroidInjection finds one for each activity, fragment or dialog that injects
 * itself. Naming the subcomponents in the module annotation makes their factories available to the
 * @Binds methods below. Each key must be the exact runtime class that is injected, and a class may
 * be keyed only once per component, or the build fails.
 */
package app.di

import app.home.HomeFragment
import app.language.WelcomeDialog
import banner.BannerFragment
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.LoginActivity
import com.talveren.app.presentation.login.mobile.MobileLoginActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/** The injectors of the entry screens: login, mobile login, the dashboard with its Home tab, its offer banners, the community welcome dialog. */
@Module(
    subcomponents = [
        LoginActivitySubcomponent::class, MobileLoginActivitySubcomponent::class, DashboardActivitySubcomponent::class,
        ResultSubcomponent::class, TargetSubcomponent::class, WelcomeDialogSubcomponent::class,
    ]
)
abstract class EntryBindingModule {

    @Binds
    @IntoMap
    @ClassKey(LoginActivity::class)
    abstract fun loginActivity(factory: LoginActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MobileLoginActivity::class)
    abstract fun mobileLoginActivity(factory: MobileLoginActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(DashboardActivity::class)
    abstract fun dashboardActivity(factory: DashboardActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * HomeFragment is served by ResultSubcomponent's factory, so the Home tab receives that
     * subcomponent's bindings.
     */
    @Binds
    @IntoMap
    @ClassKey(HomeFragment::class)
    abstract fun homeFragment(factory: ResultSubcomponent.ResultSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(WelcomeDialog::class)
    abstract fun welcomeDialog(factory: WelcomeDialogSubcomponent.Factory): AndroidInjector.Factory<*>

    /**
     * BannerFragment is injected through TargetSubcomponent's factory.
     */
    @Binds
    @IntoMap
    @ClassKey(BannerFragment::class)
    abstract fun bannerFragment(factory: TargetSubcomponent.TargetSubcomponentFactory): AndroidInjector.Factory<*>
}
