/*
 * Builds Retrofit instances that share the graph's OkHttpClient and Gson and differ only in base
 * address, then creates API interfaces from them. baseUrl and gatewayUrl come from whoever
 * constructs the module and passes it to AppComponent.Builder.dataModule.
 */
package app.di

import com.google.gson.Gson
import com.talveren.app.data.remote.OldApi
import com.talveren.app.data.remote.ServerUrls
import com.talveren.app.data.remote.webrtc.WebRTCApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Named
import javax.inject.Singleton

/**
 * The server addresses: [baseUrl] for [com.talveren.app.data.remote.Api] and [OldApi], [gatewayUrl]
 * for [com.talveren.app.data.remote.ClassesApi], and OpenVidu for [WebRTCApi]. Each passes through
 * [ServerUrls.rewrite].
 */
@Module
class DataModule(private val baseUrl: String, private val gatewayUrl: String) {

    /**
     * Retrofit's baseUrl rejects an address whose path does not end in a slash, so each rewritten
     * address has to keep one.
     */
    private fun retrofit(url: String, client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl(ServerUrls.rewrite(url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, gson: Gson): Retrofit = retrofit(baseUrl, client, gson)

    /**
     * The GATEWAY name keeps this apart from the unqualified Retrofit. Both have the same type, so
     * without the name the graph would have a duplicate binding.
     */
    @Provides
    @Singleton
    @Named(GATEWAY)
    fun provideGatewayRetrofit(client: OkHttpClient, gson: Gson): Retrofit = retrofit(gatewayUrl, client, gson)

    @Provides
    @Singleton
    fun provideWebRTCApi(client: OkHttpClient, gson: Gson): WebRTCApi =
        retrofit(OPENVIDU_URL, client, gson).create(WebRTCApi::class.java)

    @Provides
    @Singleton
    fun provideOldApi(retrofit: Retrofit): OldApi = retrofit.create(OldApi::class.java)

    companion object {
        const val GATEWAY = "gateway"
        const val OPENVIDU_URL = "https://openvidu.example/"
    }
}
