/*
 * Shows the autoplay choice as a radio group and a button that opens the account screen. On create
 * it reads the stored settings once, synchronously through executeNow, and checks the radio button
 * mapped to the stored AutoPlaySetting. Only after that does it attach the change listener, so
 * only picks the user makes are written back through updateSettings under AUTOPLAY_KEY.
 */
package com.talveren.app.presentation.settings

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import app.intent.IntentHelper
import com.talveren.app.R
import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.operations.GetSettings
import com.talveren.app.domain.usecases.operations.UpdateSettings
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.profile.ProfileActivity
import javax.inject.Inject

/** The app's settings: when feed videos play by themselves, and the way to the account (ProfileActivity). */
class SettingsActivity : BaseActivity() {

    @Inject
    lateinit var getSettings: GetSettings

    @Inject
    lateinit var updateSettings: UpdateSettings

    /**
     * Maps each AutoPlaySetting to its radio button id. The change listener searches this map in
     * the other direction, from the checked id back to the setting.
     */
    private val autoplayButtons = mapOf(
        AutoPlaySetting.ON to R.id.radioAutoplayOn,
        AutoPlaySetting.OFF to R.id.radioAutoplayOff,
        AutoPlaySetting.ONLY_ON_WIFI to R.id.radioAutoplayWifi
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        emptyHook()
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { onBackPressed() }
        val autoplay = findViewById<RadioGroup>(R.id.radioGroupAutoplay)
        // A non-Success result, a missing key or a value that is not an AutoPlaySetting all give
        // null. autoplayButtons[null] is also null, so no button is checked.
        val current = (getSettings.executeNow(Unit) as? Result.Success)?.data?.get(AUTOPLAY_KEY) as? AutoPlaySetting
        autoplayButtons[current]?.let { autoplay.check(it) }
        // The listener is set after the initial check(), so restoring the stored value does not
        // trigger a save of the same value.
        autoplay.setOnCheckedChangeListener { _, checkedId ->
            autoplayButtons.entries.firstOrNull { it.value == checkedId }?.let {
                // Only the autoplay entry is written. An id missing from the map, such as the -1 a
                // cleared group reports, saves nothing.
                updateSettings(mapOf(AUTOPLAY_KEY to it.key))
            }
        }
        findViewById<Button>(R.id.buttonAccount).setOnClickListener {
            IntentHelper.startActivity(this, ProfileActivity::class.java)
        }
    }

    companion object {
        private const val AUTOPLAY_KEY = "setting_autoplay"
    }
}
