/*
 * Registers the dagger-android injector factories of the shop, payment, coins, profile, settings,
 * refer, web and push screens in the class-keyed injector map. Each subcomponent named in the
 * module annotation makes its factory injectable here. Each @Binds method then places one factory
 * under the class that dagger-android looks up when that screen or service asks to be injected. A
 * factory that is listed but never bound is never reached, and keying one class twice in a
 * component fails the build.
 */
package app.di

import com.talveren.app.presentation.payment.PaymentActivity
import com.talveren.app.presentation.profile.ProfileActivity
import com.talveren.app.presentation.profile.ProfileStatsActivity
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity
import com.talveren.app.presentation.redeemcoins.RedeemCoinsActivity
import com.talveren.app.presentation.redeemcoins.RedeemPaymentActivity
import com.talveren.app.presentation.refer.ReferAndEarnActivity
import com.talveren.app.presentation.services.MyFirebaseMessagingService
import com.talveren.app.presentation.settings.SettingsActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import com.talveren.app.presentation.transaction.WalletActivity
import com.talveren.app.presentation.web.WebviewActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import shop.ShopFragment

/** The injectors of the shop, payment, coins, profile, refer, web and push screens. */
@Module(
    subcomponents = [
        ShopFragmentSubcomponent::class,
        ShopItemsActivitySubcomponent::class,
        ShopItemDetailActivitySubcomponent::class,
        PaymentSubcomponent::class,
        WalletSubcomponent::class,
        RedeemSubcomponent::class,
        RedeemCoinsSubcomponent::class,
        ProfileStatsSubcomponent::class,
        ProfileSubcomponent::class,
        ProfileCompletionActivitySubcomponent::class,
        SettingsActivitySubcomponent::class,
        ReferAndEarnSubcomponent::class,
        WebviewSubcomponent::class,
        MessagingSubcomponent::class
    ]
)
abstract class ShopBindingModule {

    /**
     * This is a fragment entry, looked up by the fragment's class just as activities are.
     */
    @Binds
    @IntoMap
    @ClassKey(ShopFragment::class)
    abstract fun shopFragment(factory: ShopFragmentSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ShopItemsActivity::class)
    abstract fun shopItemsActivity(factory: ShopItemsActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ShopItemDetailActivity::class)
    abstract fun shopItemDetailActivity(factory: ShopItemDetailActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(PaymentActivity::class)
    abstract fun paymentActivity(factory: PaymentSubcomponent.PaymentSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(WalletActivity::class)
    abstract fun walletActivity(factory: WalletSubcomponent.WalletSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * RedeemCoinsActivity pairs with RedeemSubcomponent, not with RedeemCoinsSubcomponent, so keep
     * the pairing when editing either entry.
     */
    @Binds
    @IntoMap
    @ClassKey(RedeemCoinsActivity::class)
    abstract fun redeemCoinsActivity(factory: RedeemSubcomponent.RedeemSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * RedeemPaymentActivity is the activity that RedeemCoinsSubcomponent injects.
     */
    @Binds
    @IntoMap
    @ClassKey(RedeemPaymentActivity::class)
    abstract fun redeemPaymentActivity(factory: RedeemCoinsSubcomponent.RedeemCoinsSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * The stats screen and the main profile screen use separate subcomponents, so each one gets
     * its own set of module bindings.
     */
    @Binds
    @IntoMap
    @ClassKey(ProfileStatsActivity::class)
    abstract fun profileStatsActivity(factory: ProfileStatsSubcomponent.ProfileStatsSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ProfileActivity::class)
    abstract fun profileActivity(factory: ProfileSubcomponent.ProfileSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ProfileCompletionActivity::class)
    abstract fun profileCompletionActivity(factory: ProfileCompletionActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(SettingsActivity::class)
    abstract fun settingsActivity(factory: SettingsActivitySubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ReferAndEarnActivity::class)
    abstract fun referAndEarnActivity(factory: ReferAndEarnSubcomponent.ReferAndEarnSubcomponentFactory): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(WebviewActivity::class)
    abstract fun webviewActivity(factory: WebviewSubcomponent.WebviewSubcomponentFactory): AndroidInjector.Factory<*>

    /**
     * A Service is keyed in the same map, because dagger-android injects services through this
     * lookup too.
     */
    @Binds
    @IntoMap
    @ClassKey(MyFirebaseMessagingService::class)
    abstract fun messagingService(factory: MessagingSubcomponent.MessagingSubcomponentFactory): AndroidInjector.Factory<*>
}
