package app.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talveren.app.data.remote.Api
import com.talveren.app.data.remote.ClassesApi
import com.talveren.app.domain.repositories.PreferenceRepository
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton

/**
 * The HTTP client and the Retrofit APIs. The `x-access-token` that the server hands out (on `POST v1/user` and on
 * OTP verify) is saved and sent on later calls.
 */
@Module
class NetworkModule {

    @Provides
    fun provideInterceptors(preference: PreferenceRepository): ArrayList<Interceptor> = arrayListOf(
        Interceptor { chain ->
            // Until the new login's token is stored, the old app's token is sent (GET v1/user/state finds its user).
            val token = preference.getUserAuthToken().takeUnless { it.isNullOrEmpty() } ?: preference.getOldUserAuthToken()
            val request = chain.request()
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header(TOKEN_HEADER, token).build())
                .also { response -> response.header(TOKEN_HEADER)?.let(preference::saveUserAuthToken) }
        }
    )

    @Provides
    @Singleton
    fun provideOkHttpClient(interceptors: ArrayList<Interceptor>): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): Api = retrofit.create(Api::class.java)

    @Provides
    @Singleton
    fun provideClassesApi(@Named(DataModule.GATEWAY) retrofit: Retrofit): ClassesApi = retrofit.create(ClassesApi::class.java)

    companion object {
        const val TOKEN_HEADER = "x-access-token"
    }
}
