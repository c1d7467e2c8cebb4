/*
 * Wires the app's data layer into a Dagger graph. Remote data sources are built from the Api,
 * ClassesApi or OldApi clients plus DataMapper, and local data sources take no arguments. Most
 * repositories pair one local source with one remote source behind a domain interface; rhythm
 * chat, instant video, WebRTC, awards and payment use only a remote side. Dagger resolves this
 * chain on demand, so asking for a repository first runs the providers for its sources. The
 * PreferenceRepository, built from two SharedPreferences files and remote config, feeds the user,
 * course and rhythm chat layers, and Quiz at the end joins the questions, course and user
 * repositories.
 */
package app.di

import android.content.Context
import com.google.firebase.database.DatabaseReference
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talveren.app.data.remote.Api
import com.talveren.app.data.remote.ApiRemoteDataSource
import com.talveren.app.data.remote.ChatRemoteDataSource
import com.talveren.app.data.remote.ClassesApi
import com.talveren.app.data.remote.CourseApi
import com.talveren.app.data.remote.DailyRewardRemoteDataSource
import com.talveren.app.data.remote.DictionaryRemoteDataSource
import com.talveren.app.data.remote.InstantVideoApi
import com.talveren.app.data.remote.NotificationApi
import com.talveren.app.data.remote.OfferApi
import com.talveren.app.data.remote.OfferRemoteDataSource
import com.talveren.app.data.remote.OldApi
import com.talveren.app.data.remote.PaymentApi
import com.talveren.app.data.remote.QuestionsApi
import com.talveren.app.data.remote.RhythmChatRemoteDataSource
import com.talveren.app.data.remote.SessionsRemoteDataSource
import com.talveren.app.data.remote.ShopRemoteDataSource
import com.talveren.app.data.remote.TeachersRemoteDataSource
import com.talveren.app.data.remote.TransactionRemoteDataSource
import com.talveren.app.data.remote.UserRemoteDataSourceImpl
import com.talveren.app.data.remote.webrtc.WebRTCApi
import com.talveren.app.data.repositories.AwardsRepositoryImpl
import com.talveren.app.data.repositories.ChatRepositoryImpl
import com.talveren.app.data.repositories.CommunityRepositoryImpl
import com.talveren.app.data.repositories.CourseRepositoryImpl
import com.talveren.app.data.repositories.DailyRewardRepositoryImpl
import com.talveren.app.data.repositories.DictionaryRepositoryImpl
import com.talveren.app.data.repositories.InstantVideoCallSocketRepository
import com.talveren.app.data.repositories.NotificationRepositoryImpl
import com.talveren.app.data.repositories.OfferRepositoryImpl
import com.talveren.app.data.repositories.PaymentRepositoryImpl
import com.talveren.app.data.repositories.PreferenceRepositoryImpl
import com.talveren.app.data.repositories.QuestionsRepositoryImpl
import com.talveren.app.data.repositories.RhythmChatRepositoryImpl
import com.talveren.app.data.repositories.SessionsRepositoryImpl
import com.talveren.app.data.repositories.ShopRepositoryImpl
import com.talveren.app.data.repositories.TeachersRepositoryImpl
import com.talveren.app.data.repositories.TransactionRepositoryImpl
import com.talveren.app.data.repositories.UserRepositoryImpl
import com.talveren.app.data.repositories.WebRTCRepositoryImpl
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.ChatRepository
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.DailyRewardRepository
import com.talveren.app.domain.repositories.DictionaryRepository
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.NotificationRepository
import com.talveren.app.domain.repositories.OfferRepository
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.QuestionsRepository
import com.talveren.app.domain.repositories.RhythmChatRepository
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.ShopRepository
import com.talveren.app.domain.repositories.TeachersRepository
import com.talveren.app.domain.repositories.TransactionRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.repositories.WebRTCRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import app.data.local.ChatDataSource
import app.data.local.CommunityDataSource
import app.data.local.CourseDataSource
import app.data.local.DailyRewardDataSource
import app.data.local.DictionaryDataSource
import app.data.local.NotificationDataSource
import app.data.local.OfferDataSource
import app.data.local.QuestionsDataSource
import app.data.local.SessionsDataSource
import app.data.local.ShopDataSource
import app.data.local.TeachersDataSource
import app.data.local.TransactionDataSource
import app.data.local.UserDataSource
import com.talveren.app.domain.entities.controllers.Quiz
import mapper.DataMapper
import youtube.YouTubeExtractor

/**
 * The module has no fields or constructor arguments, so Dagger can create it itself. Its
 * Singleton-scoped providers require the including component to carry the Singleton scope.
 * Providers without a scope run again on every injection.
 */
@Module
class ApplicationModule {

    /**
     * Providers written as an expression body without a return type bind the concrete class, here
     * ChatRemoteDataSource, rather than an interface. Consumers such as provideChatRepository must
     * therefore request that concrete type.
     */
    @Provides
    fun provideChatRemote(api: Api, dataMapper: DataMapper) = ChatRemoteDataSource(api, dataMapper)

    @Provides
    fun provideCommunityRemote(api: Api, dataMapper: DataMapper) = ApiRemoteDataSource(api, dataMapper)

    @Provides
    fun provideCourseRemote(api: Api, dataMapper: DataMapper) = CourseApi(api, dataMapper)

    @Provides
    fun provideDailyRewardRemote(api: Api, dataMapper: DataMapper) = DailyRewardRemoteDataSource(api, dataMapper)

    @Provides
    fun provideDictionaryRemote(api: Api, dataMapper: DataMapper) = DictionaryRemoteDataSource(api, dataMapper)

    @Provides
    fun provideOfferRemote(api: Api, dataMapper: DataMapper) = OfferApi(api, dataMapper)

    @Provides
    fun providePaymentRemote(api: Api, dataMapper: DataMapper) = PaymentApi(api, dataMapper)

    @Provides
    fun provideQuestionsRemote(api: Api, dataMapper: DataMapper) = QuestionsApi(api, dataMapper)

    /**
     * SessionsRemoteDataSource takes ClassesApi first and Api second. Both clients and the mapper
     * are resolved from the graph each time, because this provider is unscoped.
     */
    @Provides
    fun provideSessionsRemote(classesApi: ClassesApi,api: Api, dataMapper: DataMapper) = SessionsRemoteDataSource(classesApi, api, dataMapper)

    @Provides
    fun provideShopRemote(api: Api, dataMapper: DataMapper) = ShopRemoteDataSource(api, dataMapper)

    /**
     * The constructor takes the mapper before ClassesApi, the reverse of this parameter order.
     * Passing them in the other order would not compile, since the types differ.
     */
    @Provides
    fun provideTeachersRemote(classesApi: ClassesApi, dataMapper: DataMapper) = TeachersRemoteDataSource(dataMapper, classesApi)

    @Provides
    fun provideTransactionRemote(api: Api, dataMapper: DataMapper) = TransactionRemoteDataSource(api, dataMapper)

    /**
     * Builds the user remote source from the Android Context, the Api, ClassesApi and OldApi
     * clients, and a PreferenceRepository. Because providePreferenceRepository is unscoped, this
     * PreferenceRepository is a different instance from the one injected into
     * provideUserRepository.
     */
    @Provides
    fun provideUserRemote(context: Context, api: Api,classesApi: ClassesApi, oldApi:OldApi,  dataMapper: DataMapper, preferenceRepository: PreferenceRepository) =
        UserRemoteDataSourceImpl(context, api, classesApi, oldApi, dataMapper, preferenceRepository)

    /**
     * Besides the usual Api and mapper, this chat source depends on a realtime database
     * DatabaseReference and the preference repository. None of these is provided in this module.
     */
    @Provides
    fun provideRhythmChatRemote(api: Api, dataMapper: DataMapper, databaseReference: DatabaseReference, preferenceRepository: PreferenceRepository) =
        RhythmChatRemoteDataSource(api, dataMapper, databaseReference, preferenceRepository)

    /**
     * There is no local source; the repository wraps the remote source alone. Being unscoped, it
     * is rebuilt with a new remote source on every injection.
     */
    @Provides
    fun provideRhythmChatRepository(dataSource: RhythmChatRemoteDataSource): RhythmChatRepository =
        RhythmChatRepositoryImpl(dataSource)

    /**
     * Because of the Singleton scope, the SessionsDataSource and SessionsRemoteDataSource passed
     * in are created once for this repository and kept for the component's life, even though their
     * own providers are unscoped.
     */
    @Provides
    @Singleton
    fun provideSessionsRepository(
        localDataSource: SessionsDataSource,
        remoteDataSource: SessionsRemoteDataSource
    ): SessionsRepository {
        return SessionsRepositoryImpl(localDataSource, remoteDataSource)
    }

    @Provides
    fun provideShopRepository(local: ShopDataSource, remote: ShopRemoteDataSource, preferenceRepository: PreferenceRepository): ShopRepository {
        return ShopRepositoryImpl(local, remote)
    }

    @Provides
    fun provideTeachersRepository(
        localDataSource: TeachersDataSource,
        remoteDataSource: TeachersRemoteDataSource
    ): TeachersRepository {
        return TeachersRepositoryImpl(localDataSource, remoteDataSource)
    }

    @Provides
    fun provideTransactionRepository(
        local: TransactionDataSource, remote: TransactionRemoteDataSource
    ): TransactionRepository {
        return TransactionRepositoryImpl(local, remote)
    }

    /**
     * The Singleton scope means the UserDataSource made by provideUserLocal for this repository is
     * the only one reached through UserRepository. Any other direct injection of UserDataSource
     * gets a separate new instance.
     */
    @Provides
    @Singleton
    fun provideUserRepository(local: UserDataSource, remote: UserRemoteDataSourceImpl, preferenceRepository: PreferenceRepository): UserRepository =
        UserRepositoryImpl(local, remote, preferenceRepository)

    /**
     * Binds the socket-based implementation to the InstantVideoCallRepository interface. The
     * Singleton scope keeps one repository, and with it one InstantVideoApi reference, for all
     * callers.
     */
    @Provides
    @Singleton
    fun provideInstantVideoCallRepository(socketApi: InstantVideoApi, mapper: DataMapper): InstantVideoCallRepository =
        InstantVideoCallSocketRepository(socketApi, mapper)

    /**
     * WebRTCRepositoryImpl wraps only the WebRTCApi. Its singleton scope means every caller shares
     * the same repository instance.
     */
    @Provides
    @Singleton
    fun provideWebRTCRepository(webRTCApi: WebRTCApi): WebRTCRepository =
        WebRTCRepositoryImpl(webRTCApi)

    /**
     * CourseRepository is a singleton, so Quiz receives the same repository instance that every
     * other injection site gets.
     */
    @Provides
    @Singleton
    fun provideCourseRepository(local: CourseDataSource, remote: CourseApi, preferenceRepository: PreferenceRepository): CourseRepository =
        CourseRepositoryImpl(local, remote, preferenceRepository)

    /**
     * AwardsRepository is backed by OfferRemoteDataSource, which is a different type from the
     * OfferApi that feeds OfferRepository. Both are built from the same Api and mapper.
     */
    @Provides
    fun provideAwardsRemote(api: Api, dataMapper: DataMapper) = OfferRemoteDataSource(api, dataMapper)
    
    @Provides
    fun provideAwardsRepository(
        remote: OfferRemoteDataSource
    ): AwardsRepository {
        return AwardsRepositoryImpl(remote)
    }

    @Provides
    fun provideChatRepository(local: ChatDataSource, remote: ChatRemoteDataSource): ChatRepository =
        ChatRepositoryImpl(local, remote)

    /**
     * Pairs the ApiRemoteDataSource from provideCommunityRemote with a YouTubeExtractor. The
     * extractor has no provider in this module, so Dagger must satisfy it from another binding.
     */
    @Provides
    fun provideCommunityRepository(local: CommunityDataSource, remote: ApiRemoteDataSource, youTubeExtractor: YouTubeExtractor): CommunityRepository =
        CommunityRepositoryImpl(local, remote, youTubeExtractor)

    @Provides
    fun provideDailyRewardRepository(local: DailyRewardDataSource, remote: DailyRewardRemoteDataSource): DailyRewardRepository =
        DailyRewardRepositoryImpl(local, remote)

    /**
     * Local data sources take no arguments and are unscoped, so every call returns a new instance.
     * Any state kept in one is not shared between two separately built repositories.
     */
    @Provides
    fun provideDailyRewardLocal() =
        DailyRewardDataSource()

    @Provides
    fun provideDictionaryRepository(local: DictionaryDataSource, remote: DictionaryRemoteDataSource): DictionaryRepository =
        DictionaryRepositoryImpl(local, remote)

    @Provides
    fun provideChatLocal() =
        ChatDataSource()

    @Provides
    fun provideCommunityLocal() =
        CommunityDataSource()

    @Provides
    fun provideCourseLocal() =
        CourseDataSource()

    @Provides
    fun provideDictionaryLocal() =
        DictionaryDataSource()

    @Provides
    fun provideOfferLocal() =
        OfferDataSource()

    @Provides
    fun provideQuestionsLocal() =
        QuestionsDataSource()

    @Provides
    fun provideSessionsLocal() =
        SessionsDataSource()

    @Provides
    fun provideShopLocal() =
        ShopDataSource()

    @Provides
    fun provideTeachersLocal() =
        TeachersDataSource()

    @Provides
    fun provideTransactionLocal() =
        TransactionDataSource()

    @Provides
    fun provideUserLocal() =
        UserDataSource()

    /**
     * NotificationApi is injected directly as the remote side, with no provider for it in this
     * module. This differs from most repositories here, whose remote source is built by a provider
     * above.
     */
    @Provides
    fun provideNotificationRepository(local: NotificationDataSource, remote: NotificationApi): NotificationRepository =
        NotificationRepositoryImpl(local, remote)

    @Provides
    fun provideNotificationLocal() =
        NotificationDataSource()

    @Provides
    fun provideOfferRepository(local: OfferDataSource, remote: OfferApi): OfferRepository =
        OfferRepositoryImpl(local, remote)

    /**
     * PaymentRepositoryImpl receives only the remote PaymentApi; no local source is involved.
     */
    @Provides
    fun providePaymentRepository(dataSource: PaymentApi): PaymentRepository =
        PaymentRepositoryImpl(dataSource)

    /**
     * This provider is unscoped, so each consumer, such as the user remote, user, course and
     * rhythm chat providers, gets its own PreferenceRepositoryImpl. Android caches
     * SharedPreferences per file name within a process, so all of them read and write the same
     * underlying files.
     */
    @Provides
    fun providePreferenceRepository(
        context: Context, firebaseRemoteConfig: FirebaseRemoteConfig
    ): PreferenceRepository {
        // MODE_PRIVATE restricts the file to this app's user id. Renaming either file would open
        // an empty store and leave existing values unread.
        val mainPreferences = context.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
        val keyPreferences = context.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
        // The argument order is remote config, main file, then key file. Swapping the two
        // SharedPreferences would still compile but would read and write the wrong file.
        return PreferenceRepositoryImpl(firebaseRemoteConfig, mainPreferences, keyPreferences)
    }

    /**
     * The questions repository is unscoped, but the singleton Quiz keeps the first instance it
     * receives for its whole life.
     */
    @Provides
    fun provideQuestionsRepository(local: QuestionsDataSource, remote: QuestionsApi): QuestionsRepository =
        QuestionsRepositoryImpl(local, remote)

    /** The quiz engine; its session state lives in Quiz's companion, so one instance serves all. */
    @Provides
    @Singleton
    fun provideQuiz(questionsRepository: QuestionsRepository, courseRepository: CourseRepository, userRepository: UserRepository): Quiz =
        Quiz(questionsRepository, courseRepository, userRepository)
}
