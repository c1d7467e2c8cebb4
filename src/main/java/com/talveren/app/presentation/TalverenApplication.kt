/*
 * Starts the app process: onCreate sets up analytics, Firebase, EventBus, remote config and bug
 * reporting, then builds the Dagger component that injects this class's fields. Only after
 * injection does it initialize WorkManager with the injected worker factory and queue the periodic
 * token sync. The companion gives the application context to code that has no Context of its own.
 */
package com.talveren.app.presentation

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.facebook.ads.AudienceNetworkAds
import com.talveren.analytics.Analytics
import com.talveren.app.R
import com.talveren.app.presentation.operations.FCMTokenWorker

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.di.AppModule
import app.di.DaggerAppComponent
import app.di.DataModule
import app.resources.SubscriberIndex
import app.speech.AudioPlayer
import logging.AppLogTree
import bugreport.BugReporter

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

class TalverenApplication : MultiDexApplication(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var workerFactory: MapWorkerFactory

    /**
     * Assigned in onCreate before the Dagger component is built, because AppModule receives it.
     */
    lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    private val tag = "TalverenApplication"

    /**
     * Applies the same one-hour (3600 s) minimum fetch interval that onCreate already set, then
     * fetches and activates values asynchronously.
     */
    private fun setupRemoteConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task -> onRemoteConfigFetched(task) }
    }

    /**
     * Only logs completion; a failed fetch is logged the same way as a successful one.
     */
    private fun onRemoteConfigFetched(task: Task<Boolean?>) {
        Log.d(tag, "Remote Config Fetch Completed")
        task.isSuccessful
    }

    /**
     * Schedules a periodic FCM token sync every 30 minutes while the network is connected.
     */
    private fun scheduleFcmTokenSync() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = PeriodicWorkRequestBuilder<FCMTokenWorker>(30, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        // KEEP leaves an already queued job with this unique name untouched, so each app start
        // does not restart the 30-minute period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "TalverenFCMTokenSync",
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    /**
     * Initialize WorkManager
     */
    private fun initWorkManager() {
        val configuration = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

        // Must run after injection, because workerFactory is lateinit and reading it earlier
        // throws.
        WorkManager.initialize(this, configuration)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs the secondary dex files as soon as the base context exists, before onCreate
        // runs.
        MultiDex.install(this)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return dispatchingAndroidInjector
    }

    private var fileStorage: AudioPlayer? = null
    fun getFileStorage(): AudioPlayer {
        // Calls AudioPlayer.getInstance with the files directory path on every call and stores the
        // result in the field before returning it.
        fileStorage = AudioPlayer.getInstance(filesDir.toString())
        return fileStorage!!
    }

    fun initBugfender() {
        // The reporter key comes from a string resource; reporting and logging are switched on
        // right after initialization.
        BugReporter.initialize(this, getString(R.string.app_key_bugfender), false)
        BugReporter.enableReporting()
        BugReporter.enableLogging()
    }

    override fun onCreate() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        com.clevertap.android.sdk.ActivityLifecycleCallback.register(this)

        Analytics.initialize(this)

        super.onCreate()

        // Set after super.onCreate; getInstance() throws UninitializedPropertyAccessException if
        // it is called before this line runs.
        appContext = applicationContext

        com.google.firebase.FirebaseApp.initializeApp(appContext)
        // Installs a default EventBus that uses the generated SubscriberIndex, so later
        // EventBus.getDefault() calls return this configured bus.
        org.greenrobot.eventbus.EventBus.builder()
            .addIndex(SubscriberIndex())
            .installDefaultEventBus()

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        setupRemoteConfig()

        initBugfender()
        io.branch.referral.Branch.enableLogging()
        io.branch.referral.Branch.getAutoInstance(this)

        // Builds the object graph from the remote config instance and two base URLs, then fills
        // dispatchingAndroidInjector and workerFactory.
        DaggerAppComponent.builder()
            .appModule(
                AppModule(
                    context = this,
                    firebaseRemoteConfig,
                )
            )
            .dataModule(
                DataModule(
                    "https://api.example/api/",
                    "https://gateway.example/prod/"
                )
            )
            .create(this)
            .inject(this)

        // Timber discards messages until a tree is planted; from here on they go to AppLogTree.
        Timber.plant(AppLogTree())

        AudienceNetworkAds.initialize(this)

        // Requests the emoji font from the Google Play services font provider, checked against the
        // certificate array resource.
        val request = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )
        EmojiCompat.init(
            FontRequestEmojiCompatConfig(applicationContext, request)
                .setReplaceAll(true)
                .registerInitCallback(object : EmojiCompat.InitCallback() {
                    override fun onInitialized() {
                        Log.i(tag, "EmojiCompat initialized")
                    }

                    override fun onFailed(throwable: Throwable?) {
                        Log.e(tag, "EmojiCompat initialization failed", throwable)
                    }
                })
        )

        initWorkManager()
        // Scheduling calls WorkManager.getInstance, so it has to come after initWorkManager.
        scheduleFcmTokenSync()
    }

    companion object {
        /**
         * Holds the process-wide application context, set once in onCreate.
         */
        lateinit var appContext: Context

        fun getInstance(): Context = appContext
    }

}
