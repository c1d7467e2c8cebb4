/*
 * Plays a webinar recording as a playlist of URLs in an ExoPlayer and shows the teacher's name,
 * photo and language from the intent extras. init reads the extras and observes the view model's
 * state. That state shows or hides the content group and the error text, and passes a playlist
 * event to preparePlaylist, which chains the URLs into one source and starts playback. The
 * fullscreen button moves the single PlayerView between the lytRoot FrameLayout and a fullscreen
 * Dialog, and the fullscreen flag records where it is. init runs from onCreate and builds player,
 * which onPause and onDestroy use afterwards.
 */
package com.talveren.app.presentation.webinar.recording

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.loadImage
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import viewmodel.WebinarRecordingViewModel

class WebinarRecordingActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: WebinarRecordingViewModel

    lateinit var player: SimpleExoPlayer
    /**
     * True while the PlayerView sits in fullscreenDialog; the fullscreen button and the dialog's
     * back handler read it to choose between enterFullscreen and exitFullscreen.
     */
    private var fullscreen = false
    /**
     * Stays null until init builds it, so the safe calls on it do nothing before then.
     */
    private var fullscreenDialog: Dialog? = null

    /**
     * Reverses enterFullscreen: it moves the PlayerView from the dialog back into lytRoot,
     * dismisses the dialog, locks portrait and restores the expand icon.
     */
    private fun exitFullscreen() {

        setKeepScreenOn(false)

        // The view is detached first because Android refuses to add a view that still has a parent
        // to another ViewGroup.
        val playerView = fullscreenDialog?.findViewById<PlayerView>(R.id.viewPlayer)
        (playerView?.parent as? ViewGroup)?.removeView(playerView)
        findViewById<FrameLayout>(R.id.lytRoot).addView(playerView)
        fullscreen = false
        fullscreenDialog?.dismiss()
        // enterFullscreen allowed free rotation, so portrait is forced again here.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val exoFullscreenIcon: ImageView? =
            playerView?.findViewById(R.id.exo_fullscreen_icon)
        exoFullscreenIcon?.setImageResource(R.drawable.ic_full_screen_expand)

    }

    /**
     * Returns with nothing changed if playerView has no ViewGroup parent; otherwise the view fills
     * the dialog's content.
     */
    private fun enterFullscreen(playerView: PlayerView) {

        val oldParent = playerView.parent as? ViewGroup ?: return
        oldParent.removeView(playerView)
        fullscreenDialog?.addContentView(
            playerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        val exoFullscreenIcon: ImageView? =
            playerView.findViewById(R.id.exo_fullscreen_icon)
        exoFullscreenIcon?.setImageResource(R.drawable.ic_full_screen_minimize)

        fullscreen = true
        // USER lets the device's rotation setting decide, so the video can turn to landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullscreenDialog?.show()

        // Keeps the screen awake while watching fullscreen; exitFullscreen clears this again.
        setKeepScreenOn(true)
    }

    private fun init() {

        val teacherName = intent.extras?.getString("teacher_name")
        val teacherImage = intent.extras?.getString("teacher_image")
        val targetLanguage = intent.extras?.getString("target_language")
        val classSessionId = intent.extras?.getString("class_session_id")

        viewModel.state.observe(this) { viewState ->
            viewState?.let { state ->

                findViewById<Group>(R.id.lytContent).visibility =
                    if (state.fetchingTranslations) View.VISIBLE else View.GONE

                // preparePlaylist runs only when this call returns a playlist, not on every state
                // update.
                state.playlistPlayEvent?.getContentIfNotHandled()?.let { playlist ->
                    preparePlaylist(playlist)
                }

                // On error, lytRoot becomes INVISIBLE, so it keeps its layout space, and txtError
                // is shown; without an error the two swap back.
                if (state.error) {
                    findViewById<TextView>(R.id.txtError).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.lytRoot).visibility =
                        View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.txtError).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.lytRoot).visibility = View.VISIBLE
                }
            }
        }

        // Without a class_session_id nothing is fetched and only a toast appears; the rest of the
        // screen is still set up.
        if (classSessionId != null) {
            viewModel.fetchWebinarRecording(classSessionId)
                .observe(this) { webinarRecording ->

                }
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT)
                .show()
        }

        findViewById<ImageView>(R.id.imageBack).onClick {
            onBackPressed()
        }

        // A missing teacher_name or target_language becomes an empty string in the formatted text.
        findViewById<TextView>(R.id.txtTeacherName).text = getString(R.string.text_with_teacher, teacherName ?: "")

        findViewById<TextView>(R.id.txtLanguage).text = getString(R.string.language_session,
            targetLanguage?.let {
                it.getLanguageDisplayName(this)
            } ?: ""
        )

        if (teacherImage != null) {
            val imgTeacher = findViewById<CircleImageView>(R.id.imageViewTeacher)
            // second argument is the placeholder drawable
            imgTeacher.loadImage(
                teacherImage,
                R.drawable.default_profile_image
            )
        }

        // Hides the sound button in the player's controls if the layout has one.
        findViewById<PlayerView>(R.id.viewPlayer)
            .findViewById<ImageButton>(R.id.exo_sound)?.visibility = View.GONE
        val fullscreenButton = findViewById<PlayerView>(R.id.viewPlayer)
            .findViewById<View>(R.id.exo_fullscreen_button)
        fullscreenButton?.onClick {
            if (!fullscreen) {
                val playerView =
                    findViewById<PlayerView>(R.id.viewPlayer)
                        ?: return@onClick
                enterFullscreen(playerView)
            } else {
                exitFullscreen()
            }
        }

        // The dialog uses a no-title fullscreen theme. Its back press first returns the player to
        // the activity, then lets super dismiss the dialog.
        fullscreenDialog = object : Dialog(
            this@WebinarRecordingActivity,
            android.R.style.Theme_Black_NoTitleBar_Fullscreen
        ) {
            override fun onBackPressed() {
                if (fullscreen)
                    exitFullscreen()
                super.onBackPressed()
            }
        }

        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.viewPlayer).player = player

    }

    /**
     * Each URL becomes a ProgressiveMediaSource tagged with its index as text and is appended in
     * order to a ConcatenatingMediaSource. The items then play back to back on one timeline; three
     * URLs, for example, get the tags "0", "1" and "2". prepare replaces whatever the player held
     * before.
     */
    private fun preparePlaylist(playlist: List<String>) {

        val dataSourceFactory =
            DefaultDataSourceFactory(
                this,
                Util.getUserAgent(
                    this,
                    "ExampleApp"
                )
            )

        val mediaItem = ConcatenatingMediaSource()
        playlist.forEachIndexed { index, url ->
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .setTag(index.toString())
                .createMediaSource(Uri.parse(url))
            mediaItem.addMediaSource(mediaSource)
        }

        player.prepare(mediaItem)
        player.playWhenReady = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webinar_recording)
        init()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that its window is not left
        // attached.
        fullscreenDialog?.dismiss()
        super.onDestroy()
        // After release the player can't be used again; a new activity instance builds a fresh one
        // in init.
        player.stop()
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // Pauses without releasing, so the loaded playlist and the position are kept.
        player.playWhenReady = false
    }
}
