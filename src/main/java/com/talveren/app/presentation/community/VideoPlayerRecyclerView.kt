/*
 * Plays the media of one row of a scrolling feed at a time. It moves a single shared ExoPlayer
 * surface, and a single shared looping Lottie view for audio, into whichever row is playing.
 * setupPlayer, run from init, builds both players, reads the autoplay preference and registers
 * scroll, child-detach and player listeners. When scrolling settles, setAutoPlayFocus picks the
 * most visible row, and playMediaOnPosition stops everything and binds that row's views from its
 * view holder. Player callbacks then insert the shared view into the row once media is ready, and
 * the reset methods take it out again. currentPlayPosition and the isVideoAdded/isAudioAdded flags
 * are shared by all of these and stop the same row from restarting.
 */
package com.talveren.app.presentation.community

import android.content.Context
import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.events.ToggleFullScreenEvent
import app.speech.AudioPlayer
import app.util.MediaDateUtils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.presentation.common.isWifiConnected

import player.AudioPlayerViewHolder
import player.VideoPlayerViewHolder

import listeners.onClick

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource

import timber.log.Timber

/**
 * Implements AudioPlayer.PlaybackListener so the shared AudioPlayer's callbacks can update the
 * bound audio row; setupPlayer registers this view as its listener.
 */
class VideoPlayerRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), AudioPlayer.PlaybackListener {

    /**
     * volumeState stays null until setupPlayer sets OFF; while it is null, toggleVolume and
     * updateVolumeIcon change nothing.
     */
    enum class VolumeState {
        ON, OFF
    }

    /**
     * Read once from the default display in setupPlayer and used only by
     * getVisibleVideoSurfaceHeight.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * True while the shared surface or animation sits inside a row container. Only the remove
     * methods clear these, and only when the view is actually found in its parent.
     */
    private var isVideoAdded = false
    private var isAudioAdded = false

    /**
     * Set to null by releasePlayer; every use goes through ?. so later calls do nothing rather
     * than throw.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    private var soundButton: ImageButton? = null // volume icon

    /**
     * The animation and stop button are shared across audio rows; the other audio fields are
     * reassigned from the AudioPlayerViewHolder each time an audio row starts.
     */
    private var audioAnimation: LottieAnimationView? = null
    private var audioFab: FloatingActionButton? = null
    private var audioStopFab: FloatingActionButton? = null
    private var audioMediaContainer: ViewGroup? = null
    private var audioItemView: View? = null
    private var audioProgressBar: ProgressBar? = null
    private var audioTimeText: TextView? = null
    private var audioTitle: TextView? = null

    /**
     * Reassigned from the VideoPlayerViewHolder in playMediaOnPosition, so they always refer to
     * the last video row that was bound.
     */
    private var videoCoverView: View? = null
    private var videoItemView: View? = null
    private var thumbnail: ImageView? = null
    private var videoProgressBar: ProgressBar? = null
    private var videoMediaContainer: ViewGroup? = null

    /**
     * When true, all four PlaybackListener overrides return right after logging and leave the row
     * views untouched.
     */
    var ignoreAudioCallbacks = false

    /**
     * Assigned in setupPlayer, which init calls, so it is set before any reset or callback can use
     * it.
     */
    lateinit var audioPlayer: AudioPlayer

    var videoSurfaceView: PlayerView? = null

    private var volumeState: VolumeState? = null

    /**
     * Overwritten in setupPlayer from the stored preference; this default is used only until then.
     */
    private var autoPlaySetting = AutoPlaySetting.ONLY_ON_WIFI

    // Constructor
    init {
        // Kotlin runs initializers in textual order, so countDownTimer and currentPlayPosition,
        // declared below, get their initial values only after setupPlayer returns; setupPlayer
        // must not depend on them.
        setupPlayer()
    }

    /**
     * Puts the audio row back to idle: removes the animation, shows the play button and hides the
     * stop button. It stops the audio, cancels the time ticker and marks nothing as playing,
     * clearing the same currentPlayPosition that video uses.
     */
    private fun resetAudioView() {
        Timber.d("Reset Audio View\n IsAudioViewAdded : $isAudioAdded\nplayPosition : $currentPlayPosition")
        if (isAudioAdded && audioAnimation != null) {
            removeAudioView(audioAnimation!!)
        }
        currentPlayPosition = -1
        audioAnimation?.visibility = View.INVISIBLE
        audioFab?.show()
        audioStopFab?.hide()
        audioPlayer.stopCurrentAudio()
        audioProgressBar?.visibility = View.GONE
        audioTimeText?.text = ""
        audioTimeText?.visibility = View.GONE
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Takes the surface out of the video row and shows its thumbnail and play cover again. stop()
     * leaves exoPlayer usable for the next row, unlike releasePlayer.
     */
    private fun resetVideoView() {
        if (isVideoAdded && videoSurfaceView != null) {
            removeVideoView(videoSurfaceView!!)
        }
        currentPlayPosition = -1
        videoSurfaceView?.visibility = View.INVISIBLE
        thumbnail?.visibility = View.VISIBLE
        videoCoverView?.visibility = View.VISIBLE
        videoProgressBar?.visibility = View.GONE
        exoPlayer?.stop()
    }

    /**
     * ONLY_ON_WIFI is decided at call time, so a change in connection affects the next scroll
     * without rereading the preference.
     */
    private fun shouldAutoPlay(): Boolean {
        return when (autoPlaySetting) {
            AutoPlaySetting.ON -> true
            AutoPlaySetting.OFF -> false
            AutoPlaySetting.ONLY_ON_WIFI -> context.isWifiConnected()
        }
    }

    /**
     * Flips between ON and OFF; nothing happens when there is no player or the state is still
     * null.
     */
    private fun toggleVolume() {
        if (exoPlayer != null) {
            if (volumeState == VolumeState.OFF) {
                Timber.d("togglePlaybackState: enabling volume.")
                setVolumeControl(VolumeState.ON)
            } else if (volumeState == VolumeState.ON) {
                Timber.d("togglePlaybackState: disabling volume.")
                setVolumeControl(VolumeState.OFF)
            }
        }
    }

    /**
     * Called from onPrepared only while isAudioAdded is false, because addView throws for a child
     * that still has a parent. It shows the stop button and an empty time text that the ticker
     * then fills in.
     */
    private fun addAudioView() {
        Timber.d("Add Audio View")
        Timber.d("AudioView : $audioAnimation")
        Timber.d("AudioMediaContainer : $audioMediaContainer")
        audioMediaContainer?.addView(audioAnimation)
        isAudioAdded = true
        audioAnimation?.run {
            requestFocus()
            visibility = View.VISIBLE
        }
        audioTimeText?.run {
            text = ""
            visibility = View.VISIBLE
        }
        audioStopFab?.show()
    }

    /**
     * bringToFront keeps the icon drawn above the surface's other children. Cancelling any running
     * animation and resetting alpha to 1 leaves the icon fully visible even if a fade was in
     * progress.
     */
    private fun updateVolumeIcon() {
        soundButton?.run {
            bringToFront()
            when (volumeState) {
                VolumeState.OFF -> imageResource = R.drawable.ic_volume_off
                VolumeState.ON -> imageResource = R.drawable.ic_volume
                else -> { }
            }
            animate()?.cancel()
            alpha = 1f
        }
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. With
     * a window height of 2000 and a row top at y=1500, it returns 500. With a row top at y=-300
     * and a width of 1080, it returns 780. It returns 0 when no such child is laid out.
     */
    private  fun getVisibleVideoSurfaceHeight(playPosition: Int): Int {
        val at = playPosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        Timber.d("getVisibleVideoSurfaceHeight: at: $at")

        val child = getChildAt(at) ?: return 0

        val location = IntArray(2)

        child.getLocationInWindow(location)

        return if (location[1] < 0) {
            location[1] + screenWidth
        } else {
            screenHeight - location[1]
        }
    }

    private fun setAudioMediaContainer(mediaContainer: ViewGroup?) {
        Timber.d("Setting AudioMediaContainer to $mediaContainer")
        audioMediaContainer = mediaContainer
    }

    /**
     * If the view has no parent, it returns at once and isAudioAdded keeps its value. After a
     * removal it also clears the stop button's click listener.
     */
    private fun removeAudioView(audioView: LottieAnimationView) {
        val parent = audioView.parent as? ViewGroup ?: return

        val index = parent.indexOfChild(audioView)
        if (index >= 0) {
            parent.removeViewAt(index)
            isAudioAdded = false
            audioStopFab?.setOnClickListener(null)
        }
    }

    /**
     * Same as removeAudioView, but for the surface, and it clears the click listener of the bound
     * video row.
     */
    private fun removeVideoView(videoView: PlayerView) {
        val parent = videoView.parent as? ViewGroup ?: return

        val index = parent.indexOfChild(videoView)
        if (index >= 0) {
            parent.removeViewAt(index)
            isVideoAdded = false
            videoItemView?.setOnClickListener(null)
        }
    }

    /**
     * Resets both kinds of media, so whichever row was playing stops and currentPlayPosition ends
     * at -1.
     */
    fun stopPlayer() {
        Timber.d("Stop Player")
        resetVideoView()
        resetAudioView()
    }

    // Lifecycle Methods :
    override fun onStopped() {
        // A stop reported by AudioPlayer returns the bound row to idle, unless callbacks are being
        // ignored.
        Timber.d("Audio On Stopped")
        if (ignoreAudioCallbacks) {
            Timber.d("Ignoring Callback")
            return
        }
        resetAudioView()
    }

    /**
     * While the audio loads, the progress bar shows and both buttons hide, so neither can be
     * tapped until onPrepared or a reset.
     */
    override fun onStarting() {
        Timber.d("Audio OnPreparing.")
        if (ignoreAudioCallbacks) {
            Timber.d("Ignoring Callback")
            return
        }
        audioProgressBar?.visibility = VISIBLE
        audioFab?.hide()
        audioStopFab?.hide()
    }

    /**
     * An audio failure is treated like a stop: the row goes back to idle.
     */
    override fun onError() {
        Timber.d("Audio On Error")
        if (ignoreAudioCallbacks) {
            Timber.d("Ignoring Callback")
            return
        }
        resetAudioView()
    }

    /**
     * Holds one ticker per prepared clip; resetAudioView cancels it, and onFinish clears the
     * reference.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Inserts the animation, starts its endless loop and runs a ticker for the clip's length. A
     * 65000 ms clip gives a 65 s timer that writes the player's formatted position about once a
     * second. A null player gives a duration of 0, so no timer starts and the time text stays
     * empty.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        Timber.d("Audio On Prepared")
        if (ignoreAudioCallbacks) {
            Timber.d("Ignoring Callback")
            return
        }
        audioProgressBar?.visibility = GONE
        if (!isAudioAdded)
            addAudioView()
        val duration = mediaPlayer?.duration ?: 0
        audioAnimation?.playAnimation()
        if (duration > 0) {
            countDownTimer = object : CountDownTimer(duration.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    mediaPlayer?.run {
                        val current = currentPosition
                        audioTimeText?.text = MediaDateUtils.formatDurationClock(current.toLong())
                    }
                }

                override fun onFinish() {
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Putting the video view is done only when the
     * playback starts for the particular file
     **/
    fun showVideoView() {
        // Unlike the READY callback, this adds the surface without checking isVideoAdded, so
        // callers must make sure the surface is not already inside a container.
        videoMediaContainer?.addView(videoSurfaceView)
        isVideoAdded = true
        videoSurfaceView?.run {
            requestFocus()
            visibility = VISIBLE
            alpha = 1f
        }
        thumbnail?.visibility = GONE
        videoCoverView?.visibility = GONE
    }

    /**
     * Chooses which row to autoplay. Away from the bottom it compares at most the first two
     * visible rows; at the bottom it picks the adapter's last item.
     */
    fun setAutoPlayFocus(shouldScrollToBottom: Boolean) {
        // The second branch returns without doing anything when there is no adapter.
        val targetPosition: Int = when {
            !shouldScrollToBottom -> {
                var result: Int
                val startPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                var endPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                // Limits the candidates to two neighbouring rows. For example, with rows 3 to 6
                // visible, only 3 and 4 are compared.
                if (endPosition - startPosition > 1) {
                    endPosition = startPosition + 1
                }

                // LinearLayoutManager reports -1 when nothing is visible, so an empty list does
                // nothing.
                if (startPosition < 0 || endPosition < 0) {
                    return
                } else {
                    result = if (startPosition != endPosition) {
                        val startPositionVideoHeight = getVisibleVideoSurfaceHeight(startPosition)
                        val endPositionVideoHeight = getVisibleVideoSurfaceHeight(endPosition)

                        // Ties go to the lower row: with equal visible heights, endPosition is
                        // chosen.
                        if (startPositionVideoHeight > endPositionVideoHeight) {
                            startPosition
                        } else {
                            endPosition
                        }
                    } else {
                        startPosition
                    }
                }

                result
            }
            else -> adapter?.run { itemCount - 1 } ?: return
        }

        // Only video rows autoplay; an audio row at the target is never started here. Passing true
        // keeps the current mute state.
        if (shouldAutoPlay() && findViewHolderForAdapterPosition(targetPosition) is VideoPlayerViewHolder) {
            playMediaOnPosition(targetPosition, true)
        }
    }

    /**
     * Stores the state even when the player is null, so the icon and the next toggle still match
     * it.
     */
    fun setVolumeControl(state: VolumeState) {
        volumeState = state
        if (state == VolumeState.OFF) {
            exoPlayer?.setVolume(0F)
            updateVolumeIcon()
        } else if (state == VolumeState.ON) {
            exoPlayer?.setVolume(1F)
            updateVolumeIcon()
        }
    }

    private var currentPlayPosition: Int = -1

    /**
     * Builds everything this view uses, once, from init. The surface, the preference, the player
     * and the animation are created before the listeners that use them are attached.
     */
    fun setupPlayer() {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        screenWidth = point.x
        screenHeight = point.y
        videoSurfaceView = PlayerView(context)
        // A tap on the surface only unmutes; muting is done through the sound button.
        videoSurfaceView?.onClick {
            if (volumeState == VolumeState.OFF)
                setVolumeControl(VolumeState.ON)
        }
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        val autoPlayString = context.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .getString("autoplay_setting", "ONLY_ON_WIFI")

        // valueOf throws if the stored string names no AutoPlaySetting constant; a missing value
        // falls back to ONLY_ON_WIFI.
        autoPlaySetting = AutoPlaySetting.valueOf(autoPlayString ?: "ONLY_ON_WIFI")

        exoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
        audioPlayer = AudioPlayer.getInstance(context.filesDir.toString())
        audioAnimation = LottieAnimationView(context)
        audioAnimation?.setAnimation(R.raw.community_audio_animation)
        audioAnimation?.repeatMode = LottieDrawable.RESTART
        audioAnimation?.repeatCount = LottieDrawable.INFINITE
        audioAnimation?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        videoSurfaceView?.run {
            useController = true
            player = exoPlayer
            // Full-screen handling happens wherever ToggleFullScreenEvent is subscribed; this only
            // posts the event.
            findViewById<View>(R.id.exo_fullscreen_button)?.onClick {
                EventBus.getDefault().post(ToggleFullScreenEvent())
            }
        }

        soundButton = videoSurfaceView?.findViewById(R.id.exo_sound)
        soundButton?.onClick {
            toggleVolume()
        }

        // Every feed starts muted, and autoplay keeps that state because it passes useSameVolume.
        setVolumeControl(VolumeState.OFF)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling comes to rest, so mid-fling positions never start
                // playback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Timber.d("onScrollStateChanged: called.")
                    // With no surface in any row, the current video row's thumbnail and cover are
                    // shown again.
                    if (!isVideoAdded) {
                        thumbnail?.visibility = VISIBLE
                        videoCoverView?.visibility = VISIBLE
                    }
                    // canScrollVertically(1) is false at the bottom, which makes the last item the
                    // target.
                    if (!recyclerView.canScrollVertically(1)) {
                        setAutoPlayFocus(true)
                    } else {
                        setAutoPlayFocus(false)
                    }
                }
            }
        })
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // A recycled or scrolled-away row is reset if it is the bound video or audio row, so
            // shared views never stay inside a detached holder.
            override fun onChildViewDetachedFromWindow(view: View) {
                if (videoItemView != null && videoItemView == view) {
                    Timber.d("View Detached : Video")
                    resetVideoView()
                }
                if (audioItemView != null && audioItemView == view) {
                    Timber.d("View Detached : Audio")
                    resetAudioView()
                }
            }
        })
        audioPlayer.setListener(this)
        exoPlayer?.addListener(object : Player.EventListener {

            override fun onIsLoadingChanged(isLoading: Boolean) {

            }

            override fun onSeekProcessed() {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            override fun onShuffleModeEnabledChanged(enabled: Boolean) {

            }

            // BUFFERING shows the spinner and hides the cover. READY hides the spinner and inserts
            // the surface the first time the row becomes ready.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        Timber.d("onPlayerStateChanged: Buffering video.")
                        videoProgressBar?.visibility = VISIBLE
                        videoCoverView?.visibility = GONE
                    }

                    // When a video ends, the surface stays in its row showing the last frame,
                    // because repeat mode is off.
                    Player.STATE_ENDED -> {
                        Timber.d("onPlayerStateChanged: Video ended.")
                    }
                    Player.STATE_READY -> {
                        Timber.d("onPlayerStateChanged: Ready to play.")
                        videoProgressBar?.visibility = GONE
                        if (!isVideoAdded) {
                            showVideoView()
                        }
                    }
                }
            }

        })
    }

    /**
     * Stops all playback, then binds the target row's views and starts its media. If the target
     * row is not laid out, the holder is null: playback stops and nothing new starts.
     * useSameVolume=false, as in playVideo, unmutes.
     */
    fun playMediaOnPosition(targetPosition: Int, useSameVolume: Boolean = false) {
        Timber.d("playMediaOnPosition: target position: $targetPosition Current Position : $currentPlayPosition")
        Timber.d("IsAudioAdded: $isAudioAdded IsVideoAdded $isVideoAdded")
        // Asking for the row that already shows its media is a no-op, so the player does not
        // restart.
        if (targetPosition == currentPlayPosition && (isVideoAdded || isAudioAdded)) {
            Timber.d("Returning targetposition = playPosition")
            return
        }

        if (videoSurfaceView == null) {
            Timber.d("Returning VideoSurfaceview is null")
            return
        }

        // Looked up before stopPlayer, because stopPlayer resets currentPlayPosition but does not
        // change the adapter.
        val currentPosition = findViewHolderForAdapterPosition(targetPosition)
        stopPlayer()
        if (currentPosition is VideoPlayerViewHolder) {
            currentPlayPosition = targetPosition
            videoSurfaceView?.visibility = INVISIBLE
            val exoHolder = currentPosition as VideoPlayerViewHolder
            thumbnail = exoHolder.thumbnailView()
            videoProgressBar = exoHolder.bufferingView()
            videoCoverView = exoHolder.playButtonView()
            videoItemView = exoHolder.itemView
            audioItemView = null
            videoMediaContainer = exoHolder.videoContainerView()
            videoSurfaceView?.player = exoPlayer
            if (!useSameVolume)
                setVolumeControl(VolumeState.ON)

            // The user-agent string is sent with each HTTP request the data source makes.
            val dataSourceFactory =
                DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(context, "ExampleLingo Community")
                )

            val videoUrl = exoHolder.mediaUrl()

            // With a blank URL nothing is prepared, so the row keeps its thumbnail even though
            // currentPlayPosition points at it.
            if (!videoUrl.isNullOrBlank()) {
                val mediaSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(videoUrl))
                exoPlayer?.prepare(mediaSource)
                exoPlayer?.setRepeatMode(Player.REPEAT_MODE_OFF)
                exoPlayer?.playWhenReady = true
            }
        } else if (currentPosition is AudioPlayerViewHolder) {
            Timber.d("Setting Audio views from holder")
            currentPlayPosition = targetPosition
            videoSurfaceView?.visibility = INVISIBLE
            val audioHolder = currentPosition as AudioPlayerViewHolder
            audioProgressBar = audioHolder.progressBarView()
            audioItemView = audioHolder.itemView
            audioTitle = audioHolder.durationView()
            audioTimeText = audioHolder.progressTextView()
            setAudioMediaContainer(audioHolder.mediaContainerView())
            audioFab = audioHolder.playView()
            audioStopFab = audioHolder.pauseView()
            // This only starts the audio; the animation and timer are attached later, in
            // onPrepared.
            audioPlayer.playAudio(audioHolder.mediaUrl(), context.filesDir.toString(), false)
            // The stop button stops all playback, not just this row's.
            audioStopFab?.setOnClickListener {
                stopPlayer()
            }
        }
    }

    /**
     * Remove the old player
     * release player
     **/
    fun releasePlayer() {
        Timber.d("Release Player")
        // Frees the player's resources. setupPlayer is the only place that builds a new one, and
        // it runs from init.
        exoPlayer?.release()
        exoPlayer = null
        videoItemView = null
    }

    /** Playback stops when the screen pauses or a post is shared. */
    fun pausePlayer() = stopPlayer()

    /**
     * Starts any kind of row on request and, unlike autoplay, unmutes.
     */
    fun playVideo(position: Int) = playMediaOnPosition(position)

    /** Back on screen, the visible video plays again when autoplay allows it. */
    fun resumePlayer() = setAutoPlayFocus(false)

    /** Puts the player back into its row after full screen. */
    fun restoreVideoView() = showVideoView()

    companion object {
        private val TAG = "VideoPlayerRecyclerView"
    }
}
