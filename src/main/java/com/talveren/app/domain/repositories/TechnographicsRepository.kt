package com.talveren.app.domain.repositories

import com.google.gson.JsonObject as o_2

interface TechnographicsRepository {
    /**
     * Device info comes back as o_2, and the other getters return single fields.
     */
    fun getFormattedDeviceInfo(): o_2
    fun getDeviceModel(): String
    fun getOsVersion(): String
    fun getCarrier(): String
    fun getCountryCode(): String
    fun getVersionName(): String
    fun getVersionNumber(): Int
    fun getDeviceManufacturer(): String
}
