package app.util

import retrofit2.Call
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

/**
 * Runs a Retrofit call on the calling thread. A network failure gives null instead of an exception,
 * so the data sources read a null response as "no answer from the server".
 */
class CallExecutor<T>(private val call: Call<T>) {

    fun execute(): Response<T>? = try {
        call.execute()
    } catch (e: IOException) {
        Timber.e(e, "Request failed: %s", call.request().url)
        null
    }
}
