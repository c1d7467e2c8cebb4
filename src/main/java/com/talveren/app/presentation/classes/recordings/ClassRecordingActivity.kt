/*
 * A screen that plays a class session's recordings and shows the teacher and language from the
 * launching intent's extras. The injected view model supplies state. When a one-shot loaded event
 * arrives, its URLs are played back to back as one ExoPlayer playlist. A fullscreen mode moves the
 * player view out of its inline container into a fullscreen dialog and back again, tracked by a
 * shared flag. The player is paused in onPause and released in onDestroy.
 */
package com.talveren.app.presentation.classes.recordings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.recordings.RecordingViewState
import app.recordings.RecordingsViewModel
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.loadImage
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_class_recording.*
import listeners.onClick

@SuppressLint("SetTextI18n")
class ClassRecordingActivity : BaseActivity() {
	@Inject
	lateinit var viewModel: RecordingsViewModel
	/**
	 * The player is assigned in init. Observers registered in onCreate only get values once the
	 * activity is started, so the player exists before prepareMedia can run.
	 */
	lateinit var player: SimpleExoPlayer

	/**
	 * This records which parent currently holds the player view: the fullscreen dialog when true,
	 * the inline container when false.
	 */
	private var isFullscreen = false
	private var fullscreenDialog: Dialog? = null

	private fun applyState(state: RecordingViewState) {
		groupLoading.isVisible = state.showLoadingRecording
		// The loaded event hands its content over only once, so a redelivered state does not
		// prepare the media again.
		state.recordingsLoadedEvent?.getContentIfNotHandled()?.let { prepareMedia(it) }
		if (state.showRecordingErrorLayout) {
			tvRecordingError.isVisible = true
			// Making the container invisible rather than gone keeps its layout space while the
			// error text is shown.
			flPlayerContainer.isInvisible = true
		} else {
			tvRecordingError.isGone = true
			flPlayerContainer.isVisible = true
		}
	}

	private fun prepareMedia(recordings: List<String>) {
		val dataSourceFactory =
			DefaultDataSourceFactory(this, Util.getUserAgent(this, "LinguaApp"))
		val mediaSource = ConcatenatingMediaSource()
		// Each URL becomes a progressive source tagged with its list index. For example, three
		// URLs give tags "0", "1" and "2", played in that order.
		recordings.forEachIndexed { index, url ->
			val mediaSourceLoad =
				ProgressiveMediaSource.Factory(dataSourceFactory).setTag(index.toString())
					.createMediaSource(Uri.parse(url))
			mediaSource.addMediaSource(mediaSourceLoad)
		}
		player.setMediaSource(mediaSource)
		player.prepare()
		player.playWhenReady = true
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private fun toggleFullscreen() {
		if (!isFullscreen) {
			val viewPlayer = viewPlayer ?: return
			enterFullscreen(viewPlayer)
		}
		else exitFullscreen()
	}

	private fun enterFullscreen(view: PlayerView) {
		(view.parent as? ViewGroup)?.removeView(view) ?: return
		fullscreenDialog?.addContentView(
			view,
			ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		)
		view.findViewById<ImageView>(R.id.exo_fullscreen_icon)
			?.setImageResource(R.drawable.ic_full_screen_minimize)
		isFullscreen = true
		// Fullscreen follows the user's rotation preference. Leaving fullscreen locks the screen
		// back to portrait.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
		fullscreenDialog?.show()
		setKeepScreenOn(true)
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private fun exitFullscreen() {
		setKeepScreenOn(false)
		// the player view lives in the fullscreen dialog at this point
		val viewPlayer = fullscreenDialog?.findViewById<PlayerView>(R.id.viewPlayer)
		(viewPlayer?.parent as? ViewGroup)?.removeView(viewPlayer)
		flPlayerContainer.addView(viewPlayer)
		isFullscreen = false
		fullscreenDialog?.dismiss()
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		viewPlayer?.findViewById<ImageView>(R.id.exo_fullscreen_icon)
			?.setImageResource(R.drawable.ic_full_screen_expand)
	}

	private fun init() {
		val teacherName = intent.extras?.getString("teacher_name")
		val teacherImage = intent.extras?.getString("teacher_image")
		val targetLanguage = intent.extras?.getString("target_language")
		val classSessionId = intent.extras?.getString("class_session_id")
		// States that are null are ignored. The LiveData returned by loadRecordings is observed
		// with an empty body for this activity's lifecycle. A missing session id shows an error
		// toast instead.
		viewModel.stateLiveData.observe(this) { state -> state?.let { applyState(it) } }
		classSessionId?.let { viewModel.loadRecordings(it).observe(this) { } }
			?: run { Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show() }
		imageBack.onClick { onBackPressed() }
		// Missing extras fall back to empty strings in the formatted texts.
		tvTeacher.text = getString(R.string.text_with_teacher, teacherName ?: "")
		tvLanguage.text =
			getString(
				R.string.language_session,
				targetLanguage?.let { it.getLanguageDisplayName(this) } ?: "")
		@Suppress("DEPRECATION") teacherImage?.let {
			imageViewTeacher.loadImage(it)
		}
		viewPlayer.findViewById<ImageButton>(R.id.exo_sound)?.isVisible = false
		viewPlayer.findViewById<View>(R.id.exo_fullscreen_button)?.onClick { toggleFullscreen() }
		// Pressing back in fullscreen first moves the player view back inline, then lets the
		// dialog's default back handling close it.
		fullscreenDialog = object : Dialog(
			this@ClassRecordingActivity,
			android.R.style.Theme_Black_NoTitleBar_Fullscreen
		) {
			override fun onBackPressed() {
				if (isFullscreen) exitFullscreen()
				super.onBackPressed()
			}
		}
		player = SimpleExoPlayer.Builder(this).build()
		viewPlayer.player = player
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_class_recording)
		init()
	}

	override fun onDestroy() {
		// The dialog is dismissed before the activity goes away, so its window does not outlive
		// the activity.
		fullscreenDialog?.dismiss()
		super.onDestroy()
		player.release()
	}

	override fun onPause() {
		super.onPause()
		// Setting playWhenReady to false pauses playback but keeps the prepared media and
		// position.
		player.playWhenReady = false
	}
}
