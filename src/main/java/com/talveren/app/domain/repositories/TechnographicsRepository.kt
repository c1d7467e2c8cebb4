package com.talveren.app.domain.repositories

import com.google.gson.JsonObject

interface TechnographicsRepository {
    /**
     * Device info comes back as JsonObject, and the other getters return single fields.
     */
    fun getFormattedDeviceInfo(): JsonObject
    fun getDeviceModel(): String
    fun getOsVersion(): String
    fun getCarrier(): String
    fun getCountryCode(): String
    fun getVersionName(): String
    fun getVersionNumber(): Int
    fun getDeviceManufacturer(): String
}
