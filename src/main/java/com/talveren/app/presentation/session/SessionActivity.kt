/*
 * Connects a switch to SessionPresenter.setAvailable and shows the class from nextClass. Each
 * toggle calls setAvailable again and observes that result. The status reads online only when the
 * switch is on and the presenter reports true; any other case, including a failed call, reads
 * offline.
 */
package com.talveren.app.presentation.session

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import javax.inject.Inject
import listeners.onClick

/** A live teacher goes online or offline for instant calls here, and sees the next class they teach. */
class SessionActivity : BaseActivity() {

    @Inject
    lateinit var presenter: SessionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session)
        findViewById<ImageView>(R.id.imageBack).onClick { finish() }
        val status = findViewById<TextView>(R.id.textAvailability)
        findViewById<SwitchCompat>(R.id.switchAvailable).setOnCheckedChangeListener { _, checked ->
            presenter.setAvailable(checked).observe(this) { told ->
                status.setText(if (told && checked) R.string.online else R.string.offline)
            }
        }
        // A null class sets null text, leaving the field blank. Otherwise the slot start time and
        // target language are joined with a middle dot.
        presenter.nextClass().observe(this) { nextClass ->
            findViewById<TextView>(R.id.textNextClass).text =
                nextClass?.let { getString(R.string.next_class, "${it.slot_start_time} · ${it.session?.target_language.orEmpty()}") }
        }
    }
}
