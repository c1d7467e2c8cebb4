/*
 * Generic status, message and data envelope; Gson needs the full parameterized type to read data
 * as T.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NetworkResponse<T>(
    @Expose
    @SerializedName("status")
    var status: String?,

    @Expose
    @SerializedName("message")
    var message: String?,

    @Expose
    @SerializedName("data")
    var data: T?
)
