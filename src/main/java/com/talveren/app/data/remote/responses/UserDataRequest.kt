/*
 * Holds a user's name and phone number, each optional and keyed by the same JSON names.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDataRequest(
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("phone")
    var phone: String? = null,
)
