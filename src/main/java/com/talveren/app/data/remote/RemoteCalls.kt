package com.talveren.app.data.remote

import app.util.CallExecutor
import com.talveren.app.data.remote.responses.NetworkResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

/** Runs the call and gives the envelope's `data`, or null when the call failed or `data` is null. */
internal fun <T> Call<NetworkResponse<T>>.data(): T? {
    val response = CallExecutor(this).execute()
    return if (response?.isSuccessful == true) response.body()?.data else null
}

/** True when the call succeeded with a non-null `data`. */
internal fun <T> Call<NetworkResponse<T>>.succeeded(): Boolean = data() != null

/** The multipart part `file` for a file that exists at [path], else null (the endpoint takes it as optional). */
internal fun filePart(path: String?, name: String = "file"): MultipartBody.Part? {
    val file = path?.takeIf { it.isNotBlank() }?.let(::File)?.takeIf { it.isFile } ?: return null
    return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
}
