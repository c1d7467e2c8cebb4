package com.talveren.app.presentation.services

import com.google.firebase.messaging.FirebaseMessagingService
import dagger.android.AndroidInjection

/** The push service's base: injects the service (MessagingSubcomponent) when it is created. */
abstract class BaseMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }
}
