/*
 * Builds, inside a Robolectric test, the object graph that the app's Dagger modules describe, by
 * calling their provider methods directly. A StubServer is started, its base URL is put in the
 * ServerUrls system property, and Firebase is initialised on the test application. One OkHttp
 * client and one Gson then feed two Retrofit instances, which produce the API interfaces that each
 * repository's remote source takes. Fields initialise top to bottom, so each may use only the ones
 * above it; the less common repositories are lazy. Call stop when done; it shuts the server and
 * removes the property.
 */
package com.talveren.app.data

import app.di.ApiModule
import app.di.ApplicationModule
import app.di.DataModule
import app.di.NetworkModule
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talveren.app.data.remote.ServerUrls
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UseCase
import com.talveren.stub.server.StubServer
import mapper.DataMapper
import org.robolectric.RuntimeEnvironment
import youtube.YouTubeExtractor

/**
 * The stand-in server started on a free port, and the app's data layer joined by the provider methods of its
 * Dagger modules (DataModule with the app's two base URLs, NetworkModule, ApplicationModule) as the component does.
 */
class StubBackend {
    /**
     * The property is set while the server starts, before any field below is built.
     */
    val server: StubServer = StubServer.start(0).also { System.setProperty(ServerUrls.PROPERTY, it.baseUrl()) }
    /**
     * FirebaseRemoteConfig.getInstance() on the preferences line works on the default Firebase
     * app, so initializeApp must run first.
     */
    val context = RuntimeEnvironment.getApplication().also { FirebaseApp.initializeApp(it) }
    private val app = ApplicationModule()
    private val network = NetworkModule()
    private val data = DataModule("https://api.example/api/", "https://gateway.example/prod/")
    val mapper = DataMapper()
    val preferences = app.providePreferenceRepository(context, FirebaseRemoteConfig.getInstance())
    /**
     * This one client, with interceptors made from these preferences, is shared by both Retrofit
     * instances below.
     */
    private val client = network.provideOkHttpClient(network.provideInterceptors(preferences))
    private val gson = network.provideGson()
    private val retrofit = data.provideRetrofit(client, gson)
    val api = network.provideApi(retrofit)
    val classesApi = network.provideClassesApi(data.provideGatewayRetrofit(client, gson))
    /**
     * The user remote source needs both API interfaces, plus the old API taken from the main
     * Retrofit.
     */
    val users = app.provideUserRepository(
        app.provideUserLocal(),
        app.provideUserRemote(context, api, classesApi, data.provideOldApi(retrofit), mapper, preferences), preferences
    )
    val courses = app.provideCourseRepository(app.provideCourseLocal(), app.provideCourseRemote(api, mapper), preferences)
    val progress = UserProgress(users, courses)
    /**
     * These lazy fields are built only when a test first reads them, so a test that never touches
     * them does not construct them.
     */
    val operations by lazy { ApiModule().operationsManager(api, mapper) }
    val quiz by lazy {
        app.provideQuiz(app.provideQuestionsRepository(app.provideQuestionsLocal(), app.provideQuestionsRemote(api, mapper)), courses, users)
    }
    val community by lazy { app.provideCommunityRepository(app.provideCommunityLocal(), app.provideCommunityRemote(api, mapper), YouTubeExtractor()) }
    val shop by lazy { app.provideShopRepository(app.provideShopLocal(), app.provideShopRemote(api, mapper), preferences) }
    val awards by lazy { app.provideAwardsRepository(app.provideAwardsRemote(api, mapper)) }
    val payments by lazy { app.providePaymentRepository(app.providePaymentRemote(api, mapper)) }
    val transactions by lazy { app.provideTransactionRepository(app.provideTransactionLocal(), app.provideTransactionRemote(api, mapper)) }
    val sessions by lazy { app.provideSessionsRepository(app.provideSessionsLocal(), app.provideSessionsRemote(classesApi, api, mapper)) }

    /**
     * Without clearing it, the property would keep this stopped server's address for the rest of
     * the JVM.
     */
    fun stop() {
        server.stop()
        System.clearProperty(ServerUrls.PROPERTY)
    }
}

/** Runs the use case on this thread; its result, or the error it met. */
fun <P, R> UseCase<P, R>.now(parameters: P): R = when (val result = executeNow(parameters)) {
    is Result.Success -> result.data
    is Result.Error -> throw AssertionError(result.exception)
    else -> throw AssertionError(result)
}
