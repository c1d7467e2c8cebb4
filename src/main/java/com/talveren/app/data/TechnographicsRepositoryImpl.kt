/*
 * Collects device and install facts from android.os.Build, the telephony service, the default
 * locale and the package manager. getFormattedDeviceInfo gathers them into one Gson JsonObject
 * with snake_case keys. Each getter answers an empty string or 0 instead of null, so the object
 * always holds all seven properties with real values.
 */
package com.talveren.app.data

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.google.gson.JsonObject
import com.talveren.app.domain.repositories.TechnographicsRepository
import java.util.Locale

/** This device and install, as sent with app feedback and the update check. */
class TechnographicsRepositoryImpl(private val context: Context) : TechnographicsRepository {

    override fun getFormattedDeviceInfo(): JsonObject = JsonObject().apply {
        addProperty("manufacturer", getDeviceManufacturer())
        addProperty("model", getDeviceModel())
        addProperty("os_version", getOsVersion())
        addProperty("carrier", getCarrier())
        addProperty("country_code", getCountryCode())
        addProperty("version_name", getVersionName())
        addProperty("version_number", getVersionNumber())
    }

    override fun getDeviceModel(): String = Build.MODEL ?: ""

    override fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    /**
     * The safe cast gives null when no telephony service is available, and the result then falls
     * back to an empty string.
     */
    override fun getCarrier(): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    /**
     * The country of the default locale, not of the network; it is empty when the locale names no
     * country.
     */
    override fun getCountryCode(): String = Locale.getDefault().country

    override fun getVersionName(): String = packageInfo()?.versionName ?: ""

    /**
     * The deprecated Int version code is used, and 0 means the package info could not be read.
     */
    @Suppress("DEPRECATION")
    override fun getVersionNumber(): Int = packageInfo()?.versionCode ?: 0

    override fun getDeviceManufacturer(): String = Build.MANUFACTURER ?: ""

    /**
     * Shared by both version getters: any failure to read this app's own package info becomes null
     * instead of an exception.
     */
    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}
