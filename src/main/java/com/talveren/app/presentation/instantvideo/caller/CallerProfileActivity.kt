/*
 * Shows an incoming caller's name, description, image and optional rating for five seconds, then
 * opens VideoCallActivity with the same call details. onCreate sets the layout and calls init,
 * which reads the "incoming_call" parcelable, fills the views and posts the delayed launch on a
 * shared Handler. onDestroy clears that Handler, so the launch does not fire once the screen is
 * gone.
 */
package com.talveren.app.presentation.instantvideo.caller

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity
import com.talveren.app.presentation.model.video.IncomingCallDetails
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.startActivity
import com.talveren.app.R.id as ViewIds

class CallerProfileActivity : BaseActivity() {

    /**
     * Shared by init, which posts the delayed launch, and onDestroy, which cancels it.
     */
    private val handler = Handler()

    private fun startVideoCall(incomingCallDetails: IncomingCallDetails?) {
        // Passes the details on under the same "incoming_call" key this screen reads, even when
        // they are null.
        startActivity<VideoCallActivity>("incoming_call" to incomingCallDetails)
    }

    private fun init() {
        // Null when the intent carries no extras or no such key: name and description become
        // blank, the image is left as laid out, the rating is hidden, and the call still launches.
        val incomingCallDetails = intent?.extras?.getParcelable<IncomingCallDetails>("incoming_call")

        findViewById<TextView>(ViewIds.textCallerName).text = incomingCallDetails?.callerName ?: ""
        findViewById<TextView>(ViewIds.textCallerDescription).text = incomingCallDetails?.callerDescription ?: ""
        incomingCallDetails?.callerImage?.let { findViewById<CircleImageView>(ViewIds.imageCaller).loadImage(it, R.drawable.ic_gender_male, R.drawable.ic_gender_male) }

        val callerRating = incomingCallDetails?.callerRating
        // A rating such as 4 is shown as 4.0f stars; with no rating the bar is removed from the
        // layout.
        if (callerRating == null) {
            findViewById<RatingBar>(ViewIds.ratingCaller).visibility = View.GONE
        } else {
            findViewById<RatingBar>(ViewIds.ratingCaller).visibility = View.VISIBLE
            findViewById<RatingBar>(ViewIds.ratingCaller).rating = callerRating.toFloat()
        }

        // Show the caller profile briefly before moving on to the call itself
        handler.postDelayed({
            startVideoCall(incomingCallDetails)
        }, 5000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_profile)

        init()
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, so a launch still waiting on
        // its 5000 ms delay is dropped.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
