package com.talveren.app.presentation.rhythm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.events.AskPermissionEvent
import com.talveren.app.R
import dagger.android.support.DaggerFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The dashboard's Rhythm tab: the Rhythm bot (BotRhythmFragment) behind a start card. "Talk to
 * Rhythm" posts AskPermissionEvent: the bot asks for the microphone and starts once it is
 * granted, and the card gives way to the bot.
 */
class RhythmDialog : DaggerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_rhythm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.rhythmContainer) == null) {
            childFragmentManager.beginTransaction().add(R.id.rhythmContainer, BotRhythmFragment()).commitNow()
        }
        view.findViewById<Button>(R.id.buttonRhythmStart).setOnClickListener {
            EventBus.getDefault().post(AskPermissionEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun askPermissionEvent(event: AskPermissionEvent) {
        view?.findViewById<View>(R.id.layoutRhythmStart)?.visibility = View.GONE
    }
}
