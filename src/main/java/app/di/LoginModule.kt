/*
 * Provides one Scarlet websocket client, typed as InstantVideoApi, for call signalling.
 */
package app.di

import com.talveren.app.data.remote.InstantVideoApi
import com.talveren.app.data.remote.ServerUrls
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/** The call-signalling websocket at [SIGNALLING_URL] (through [ServerUrls.rewrite]). */
@Module
class LoginModule {

    @Provides
    @Singleton
    fun instantVideoApi(): InstantVideoApi {
        // This is a separate client that lacks NetworkModule's token interceptor. OkHttp sends a
        // ping every 30 s and fails the socket when a pong does not come back.
        val client = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build()
        // Gson turns socket frames into message objects, and the RxJava2 adapter lets interface
        // methods return streams.
        return Scarlet.Builder()
            .webSocketFactory(client.newWebSocketFactory(ServerUrls.rewrite(SIGNALLING_URL)))
            .addMessageAdapterFactory(GsonMessageAdapter.Factory())
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .build()
            .create(InstantVideoApi::class.java)
    }

    companion object {
        const val SIGNALLING_URL = "wss://api.example/adonis-ws"
    }
}
