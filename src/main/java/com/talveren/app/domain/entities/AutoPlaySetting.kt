/*
 * Autoplay choices: on, off, or only on Wi-Fi.
 */
package com.talveren.app.domain.entities

enum class AutoPlaySetting {
    ON,
    OFF,
    ONLY_ON_WIFI;
}
