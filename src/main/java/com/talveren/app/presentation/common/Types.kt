package com.talveren.app.presentation.common

import com.talveren.app.domain.entities.community.Post

/** How a user signed in. */
enum class LoginProvider { FACEBOOK, GOOGLE, ACCOUNT_KIT, MOBILE_MB, TRUECALLER_MOBILE, TRUECALLER_AUTO }

/** How a web page is opened: plain, with the user's params, and/or with the JavaScript interface. */
enum class WebMode { NORMAL, USER_PARAMS, USER_PARAMS_JS_INTERFACE, JS_INTERFACE }

/** The notification channel a push names in "channel_name". */
enum class ChannelType {
    GENERAL, LEARN, LAUGH, OTHERS;

    companion object {
        fun fromString(name: String): ChannelType? = values().firstOrNull { it.name.equals(name, true) }
    }
}

/** A list row that shows a post. */
interface PostProvider<T> {
    fun getPost(): Post?
}
