package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.OldUserState
import retrofit2.Call
import retrofit2.http.GET

/** The old app's user record, read once to migrate its user (a bare body, no envelope). */
interface OldApi {
    @GET("v1/user/state")
    fun getUserState(): Call<OldUserState>
}
