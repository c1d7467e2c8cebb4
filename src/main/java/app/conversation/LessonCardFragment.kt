/*
 * Shows one lesson card question built from its first content item: a video, an audio clip with an
 * optional image, or a plain image, plus the instruction and the source and target texts. Pressing
 * OK posts the question on the event bus. bindQuestion does all the view setup and runs from
 * onStart, or from onResume when the player was released without a stop. The ExoPlayer is created
 * lazily, released on pause, stop and view destruction, and resumed from its saved position on the
 * next bind. Audio goes through the injected AudioPlayer, whose state comes back as bus events
 * received only between onResume and onPause.
 */
package app.conversation

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import listeners.onClick
import app.events.AudioStateEvent
import app.events.ImageLoadEvent
import app.events.QuestionEvent
import app.events.ToggleFullScreenEvent
import com.talveren.app.R.id as ViewIds
import app.speech.AudioPlayer

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.domain.entities.course.QuestionContent
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.isWifiConnected
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

import timber.log.Timber

/**
 * Relies on BaseQuestionFragment for currentQuestion(); every handler here reads views through
 * layoutView, so none may run before onCreateView.
 */
class LessonCardFragment : BaseQuestionFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // layoutView must be assigned here, before onViewCreated and bindQuestion, because
            // both read it as a lateinit property.
            layoutView = inflater.inflate(R.layout.lcc_new_fragment, container, false)
            // Caches the PlayerView so enterFullScreen, exitFullScreen and bindQuestion can move
            // and bind the same instance.
            playerView = layoutView.findViewById<PlayerView>(R.id.playerView)
            return layoutView
        }

    /**
     * True only while the PlayerView sits inside fullScreenDialog; toggleFullScreen and the
     * dialog's back handler use it to choose the direction.
     */
    private var isFullScreen: Boolean = false
    private var fullScreenDialog: Dialog? = null

    /**
     * With play false this does nothing. With play true it swaps the thumbnail area for the player
     * container and prepares the stream. Playback starts on its own only if the player's
     * playWhenReady is already true.
     */
    fun playVideo(play: Boolean, videoUrl: String) {
        if (play) {
            layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility = View.GONE
            layoutView.findViewById<FrameLayout>(ViewIds.playerViewContainer).visibility = View.VISIBLE
            val videoURI = Uri.parse(videoUrl)
            val mediaSource = buildMediaSource(videoURI)
            // The player is null-safe here, so calling this before bindQuestion has built a player
            // shows the container but loads nothing.
            player?.prepare(mediaSource, false, false)
        }

    }

    /**
     * Reverses enterFullScreen by detaching the PlayerView from the dialog's content, adding it
     * back to the inline container, then dismissing the dialog and forcing portrait.
     */
    private fun exitFullScreen() {
        setFullScreenMode(false)
        // A View can have only one parent, so it must be removed from the dialog before addView,
        // or addView throws IllegalStateException.
        if (playerView?.parent != null) {
            (playerView?.parent as ViewGroup).removeView(playerView)
        }
        // view!! throws if the fragment's view has already been destroyed, so this must run only
        // while the view exists.
        view!!.findViewById<FrameLayout>(ViewIds.playerViewContainer)
                .addView(playerView)

        fullScreenDialog?.dismiss()
        isFullScreen = false
        // Locks portrait again, undoing the SCREEN_ORIENTATION_USER set on entry.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        layoutView.findViewById<PlayerView>(ViewIds.playerView)?.findViewById<ImageView>(R.id.exo_fullscreen_icon)?.also { imageView ->
            imageView.apply { imageResource = R.drawable.ic_full_screen_expand }
        }
    }

    /**
     * Adds a state listener to the current player and creates the full-screen dialog once. It runs
     * at the end of every bindQuestion, after the player may have been rebuilt.
     */
    private fun setupPlayer() {

        player?.addListener(object : Player.EventListener {
            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onIsLoadingChanged(flag: Boolean) {

            }

            // playbackState follows the ExoPlayer state codes named in each branch's log message;
            // any other state is ignored.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    2 -> {
                        Timber.d("onPlayerStateChanged: Buffering video.")
                        layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar)?.visibility = View.VISIBLE
                        layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility = View.GONE
                    }
                    3 -> {
                        Timber.d("onPlayerStateChanged: Ready to play.")

                        layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar)?.visibility = View.GONE

                    }
                    4 -> {
                        Timber.d("onPlayerStateChanged: Video ended.")
                        // At the end of the video, seeking to 0 and clearing playWhenReady rewinds
                        // the video and leaves it paused rather than replaying it.
                        player?.seekTo(0)
                        player?.playWhenReady = false
                    }
                }
            }
        })
        // The dialog is reused across binds and is cleared only in onDestroyView, so a rebind does
        // not replace one that is showing.
        if (fullScreenDialog == null) fullScreenDialog = object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                // Moves the PlayerView back into the inline layout before the default back
                // handling dismisses the dialog.
                if (isFullScreen) exitFullScreen()
                super.onBackPressed()
            }
        }
    }


    /**
     * These codes are compared against AudioStateEvent.state in onPlayAudio; they have to match
     * the values the audio player posts.
     */
    private val eventError = 12
    private val eventPlaying = 15
    private val eventPlayed = 18
    private val eventBuffering = 19
    @Inject
    lateinit var audioPlayer: AudioPlayer
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layoutView: View
    private enum class VolumeState { ON, OFF }
    /**
     * Null until bindQuestion first sets it; togglePlaybackState and updateVolumeButton do nothing
     * to the volume while it is null.
     */
    private var volumeState: VolumeState? = null
    private var volumeButton: ImageButton? = null
    private var fullScreenButton: FrameLayout? = null
    /**
     * Null whenever released; bindQuestion rebuilds it only when it is null and the content has a
     * video.
     */
    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * resumePosition, resumeWindowIndex and playWhenReady are written by releasePlayer and read
     * back when the next player is built, so playback continues where it stopped.
     */
    private var resumePosition: Long = 0
    private var resumeWindowIndex: Int = 0
    private var playWhenReady = true


    /**
     * Shows the loading dots at first; bindQuestion hides them once it finds a question.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility =
                View.VISIBLE
    }

    /**
     * Chooses one of three layouts from the first content item, with video first, then audio, then
     * image. It then fills in the texts and the OK button and finishes with setupPlayer.
     */
    private fun bindQuestion() {
        val sharedPrefs = requireContext().getSharedPreferences(
                "com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE
        )
        // A missing preference falls back to ONLY_ON_WIFI. A stored name that is not an
        // AutoPlaySetting makes valueOf throw IllegalArgumentException.
        val currentSetting = sharedPrefs.getString("autoplay_setting", AutoPlaySetting.ONLY_ON_WIFI.name)
        autoPlaySetting = AutoPlaySetting.valueOf(currentSetting ?: AutoPlaySetting.ONLY_ON_WIFI.name)
        // With no current question the dots stay visible and nothing else is bound; the autoplay
        // setting is still updated.
        val question = currentQuestion() ?: return

        layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility =
                View.GONE
        layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar).visibility =
                View.VISIBLE
        // Indexing [0] throws when the question has no content items, so each question needs at
        // least one.
        val content = question.content[0]
        // isNullOrBlank treats null, empty and whitespace-only values alike. For example, a video
        // of " " falls through to the audio check.
        if (!content?.video.isNullOrBlank()) {
            layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar).visibility =
                    View.GONE
            // The player is reused if one exists; a new one seeks to the saved position, which is
            // 0 and window 0 on first use.
            if (player == null) {
                player = SimpleExoPlayer.Builder(requireContext()).build()
                playerView?.setPlayer(player)
                player?.playWhenReady = playWhenReady
                player?.seekTo(resumeWindowIndex, resumePosition)
                // repeat mode off
                player?.setRepeatMode(0)
            }
            layoutView.findViewById<ImageView>(ViewIds.civImage).visibility =
                    View.GONE
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay).hide()
            layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility =
                    View.VISIBLE
            layoutView.findViewById<FrameLayout>(ViewIds.playerViewContainer).visibility =
                    View.GONE
            // The thumbnail is loaded only when one is given; otherwise the ImageView keeps
            // whatever it showed before.
            content?.videoThumbnail?.let { videoThumbnail ->
                val thumbnailImageView = layoutView.findViewById<ImageView>(ViewIds.videoThumbnail)
                thumbnailImageView.loadImage(
                        videoThumbnail,
                        0,
                        R.drawable.ic_error_image
                )
            }

            // Tapping the play overlay does the same work as playVideo(true, ...), reading the URL
            // from the question again at tap time.
            layoutView.findViewById<ImageView>(ViewIds.ivPlay)
                    .setOnClickListener {
                        layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility = View.GONE
                        layoutView.findViewById<FrameLayout>(ViewIds.playerViewContainer).visibility = View.VISIBLE
                        val videoURI =
                                Uri.parse(question.content[0].video)
                        val mediaSource = buildMediaSource(videoURI)
                        player?.prepare(mediaSource, false, false)
                    }

            layoutView.findViewById<PlayerView>(ViewIds.playerView)?.setPlayer(player)
            layoutView.findViewById<PlayerView>(ViewIds.playerView)?.requestFocus()

            // Every bind starts with the volume on, so a mute chosen earlier is not carried over
            // to a new bind.
            setVolumeState(VolumeState.ON)
            // volume-on icon
            volumeButton?.let { it.imageResource = R.drawable.ic_volume }

            // The sound and full-screen buttons are looked up inside the PlayerView's controller
            // layout. Either can be null if that layout lacks the id.
            volumeButton = layoutView.findViewById<PlayerView>(ViewIds.playerView)
                    ?.findViewById<ImageButton>(R.id.exo_sound)
            fullScreenButton = layoutView.findViewById<PlayerView>(ViewIds.playerView)
                    ?.findViewById<FrameLayout>(R.id.exo_fullscreen_button)

            volumeButton?.setOnClickListener { togglePlaybackState() }

            // The full-screen button does not toggle directly. It posts an event that
            // toggleFullScreen receives on the main thread, so nothing happens unless the fragment
            // is registered, which is only between onResume and onPause.
            fullScreenButton?.setOnClickListener {
                EventBus.getDefault().post(ToggleFullScreenEvent())
                Timber.d("Full Screen Coming soon")
            }
            // Handle autoplay based on settings and network conditions
            if (shouldAutoPlay()) {
                question.content[0].video?.let { playVideo(true, it) }
            }

        } else if (!content?.audio.isNullOrBlank()) {

            layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar).visibility =
                    View.GONE
            layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility =
                    View.GONE
            layoutView.findViewById<FrameLayout>(ViewIds.playerViewContainer).visibility =
                    View.GONE
            // On the audio path the image is optional; a blank image hides the ImageView instead
            // of loading an error drawable.
            if (content?.image.isNullOrBlank()) {
                layoutView.findViewById<ImageView>(ViewIds.civImage).visibility =
                        View.GONE
            } else {
                layoutView.findViewById<ImageView>(ViewIds.civImage).visibility = View.VISIBLE
                layoutView.findViewById<ImageView>(ViewIds.civImage).loadImage(
                        content?.image!!,
                        0,
                        R.drawable.ic_error_image
                )
            }
            // The play button appears only on the audio path, and the OK handler checks its
            // visibility to decide whether to stop audio.
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay).show()

            // Acts as a toggle. It stops the audio if it is playing, otherwise it shows the pause
            // icon and plays the first content item again.
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay).setOnClickListener {
                if (audioPlayer.player.isPlaying) {
                    audioPlayer.stopCurrentAudio()
                    layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                            .setImageResource(R.drawable.ic_play)
                } else {
                    layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                            .setImageResource(R.drawable.ic_pause_white)
                    currentQuestion()?.content?.get(0)?.let { playAudio(it) }
                }
            }
            // Audio starts as soon as the card is bound, without the autoplay setting being
            // consulted.
            currentQuestion()?.content?.get(0)?.let { playAudio(it) }
        } else {
            // The image-only path hides all video and audio controls and always shows the
            // ImageView, even when no image URL is given.
            layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar).visibility =
                    View.GONE
            layoutView.findViewById<FrameLayout>(ViewIds.rlVideoViewHome).visibility =
                    View.GONE
            layoutView.findViewById<FrameLayout>(ViewIds.playerViewContainer).visibility =
                    View.GONE
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay).hide()
            layoutView.findViewById<ImageView>(ViewIds.civImage).visibility =
                    View.VISIBLE
            content?.image?.let { image ->
                layoutView.findViewById<ImageView>(ViewIds.civImage).loadImage(
                        image,
                        0,
                        R.drawable.ic_error_image
                )
            }
        }
        // The texts are filled for every layout; a null source or target text becomes an empty
        // string.
        layoutView.findViewById<VectorCompatTextView>(ViewIds.tvTranslate).text =
                question.instruction
        layoutView.findViewById<TextView>(ViewIds.tvTranslation).text =
                question.content[0].sourceText ?: ""
        layoutView.findViewById<TextView>(ViewIds.tvTranslationAns).text =
                question.content[0].targetText ?: ""

        layoutView.findViewById<VectorCompatButton>(ViewIds.buttonOk).apply {
            onClick {
                // Stops any playing audio before the question is handed on, but only when this is
                // an audio card.
                if (layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay).visibility == View.VISIBLE)
                    audioPlayer.stopCurrentAudio()
                EventBus.getDefault().post(QuestionEvent(question))
            }
        }

        // Runs after the layout branches, so on a video card the listener attaches to the player
        // built above. On other cards it is skipped because the player is null.
        setupPlayer()
    }

    /**
     * Does nothing while the fragment is detached. It passes the app's files directory path as the
     * second argument.
     */
    private fun playAudio(content: QuestionContent) {
        if (context != null) {
            audioPlayer.playAudio(
                content.audio,
                context?.filesDir.toString(),
                true
            )
        }
    }

    /**
     * Builds a progressive HTTP source with a fixed user-agent string. A new factory is created on
     * every call.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        return ProgressiveMediaSource.Factory(DefaultHttpDataSourceFactory("exampleapp-card lesson"))
            .createMediaSource(uri)
    }
    /**
     * Set by onStart so that the onResume that follows does not bind the question a second time.
     */
    private var boundInStart = false

    /**
     * Binds on every start, so returning from the background rebuilds the views and the player.
     */
    override fun onStart() {
        super.onStart()
        bindQuestion()
        boundInStart = true
    }

    /**
     * Does nothing if the PlayerView has no parent. Otherwise it moves the view into the
     * full-screen dialog, swaps its icon, lets the user rotate and shows the dialog.
     */
    private fun enterFullScreen(playerView: PlayerView) {

        (playerView.parent as? ViewGroup)?.also { parent ->
            parent.removeView(playerView)
            // The dialog must already exist from setupPlayer; if it is null the view is detached
            // and goes nowhere.
            fullScreenDialog?.addContentView(playerView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon)?.also { imageView ->
                imageView.apply {
                        imageResource = R.drawable.ic_full_screen_minimize
                }
            }
            // The flag is set before show(), so a back press on the new dialog already sees
            // full-screen mode.
            isFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            fullScreenDialog?.show()

            setFullScreenMode(true)
        }
    }

    /**
     * Runs on the main thread because it moves views. Each event flips the state, so two quick
     * posts enter and then leave full screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        if (!isFullScreen){
            layoutView.findViewById<PlayerView>(ViewIds.playerView)?.also { playerView ->

                enterFullScreen(playerView)

            }
        }else{
            exitFullScreen()
        }
    }




    /**
     * Saves position, window and play intent before release, so the next bindQuestion can restore
     * them. When the player is already null it does nothing, so repeated calls from onPause,
     * onStop and onDestroyView are harmless.
     */
    private fun releasePlayer() {
        if (player != null) {
            resumePosition = player!!.getCurrentPosition()
            resumeWindowIndex = player!!.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player?.release()
            player = null
        }
    }

    /**
     * Stores the state even when there is no player, so the button icon still follows it. ON sets
     * volume 1 and OFF sets volume 0.
     */
    private fun setVolumeState(state: VolumeState) {
        this.volumeState = state
        if (state == VolumeState.OFF) {
            player?.volume = 0f
            updateVolumeButton()
        } else if (state == VolumeState.ON) {
            player?.volume = 1f
            updateVolumeButton()
        }
    }

    private var autoPlaySetting: AutoPlaySetting = AutoPlaySetting.ONLY_ON_WIFI
    /**
     * Read once per bind. ONLY_ON_WIFI checks connectivity at bind time, not when playback later
     * starts.
     */
    private fun shouldAutoPlay(): Boolean {
        return when(autoPlaySetting) {
            AutoPlaySetting.ON -> true
            AutoPlaySetting.OFF -> false
            AutoPlaySetting.ONLY_ON_WIFI -> requireContext().isWifiConnected()
        }
    }
    /**
     * Flips between ON and OFF only when a player exists; while volumeState is null nothing
     * changes.
     */
    private fun togglePlaybackState() {
        if (player != null) {
            Timber.d("Volume State $volumeState")
            if (volumeState === VolumeState.OFF) {
                Timber.d("togglePlaybackState: enabling volume.")
                setVolumeState(VolumeState.ON)

            } else if (volumeState === VolumeState.ON) {
                Timber.d("togglePlaybackState: disabling volume.")
                setVolumeState(VolumeState.OFF)

            }
        }
    }

    /**
     * bringToFront keeps the icon above other controller views. Cancelling any running animation
     * and setting alpha to 1 leaves it fully visible.
     */
    private fun updateVolumeButton() {
        volumeButton?.apply {
            bringToFront()

            when (volumeState){
                VolumeState.ON -> {
                    // volume-on icon
                    imageResource = R.drawable.ic_volume
                }
                VolumeState.OFF ->{
                    // volume-off icon
                    imageResource = R.drawable.ic_volume_off
                }
                null -> {
                }
            }

            animate()?.cancel()

            alpha = 1f

        }
    }

    /**
     * Maps the audio player's state codes to the play button's icon and the loading dots; unknown
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(event: AudioStateEvent) {
        if (event.state == eventPlaying) {
            Timber.d("Audio is playing")
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                    .setImageResource(R.drawable.ic_pause_white)
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).clearAnimation()
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility = View.GONE
        } else if (event.state == eventPlayed) {
            Timber.d("Audio played")
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                    .setImageResource(R.drawable.ic_play)
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).clearAnimation()
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility = View.GONE
        } else if (event.state == eventError) {
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                    .setImageResource(R.drawable.ic_play)
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).clearAnimation()
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility = View.GONE
            Timber.d("Audio Error")
        } else if (event.state == eventBuffering) {
            // While buffering, the icon is cleared with resource 0 and the dots show in its place.
            layoutView.findViewById<FloatingActionButton>(ViewIds.fabPlay)
                    .setImageResource(0)
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).visibility = View.VISIBLE
        }
    }
    /**
     * Any image-load event hides the video progress bar, whichever image it came from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageLoadedEvent(event: ImageLoadEvent) {
        layoutView.findViewById<ProgressBar>(ViewIds.videoProgressBar).visibility =
                View.GONE
    }

    /**
     * Registration happens here and unregistration in onPause, so bus events reach this fragment
     * only while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // If the previous pause released the player without a stop and start in between, this
        // rebuilds the card. Example: pause then resume leaves player null and boundInStart false,
        // so it binds.
        if (player == null && !boundInStart) {
            bindQuestion()
        }
        // The flag is cleared so that the next pause-and-resume cycle without a stop triggers the
        // rebind above.
        boundInStart = false
    }

    /**
     * Stops the audio and unregisters before releasing the player, so no bus events arrive after
     * the views are torn down.
     */
    override fun onPause() {
        audioPlayer.stopCurrentAudio()
        EventBus.getDefault().unregister(this)
        super.onPause()
        releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        // On API levels above 23 the player is released again on stop. After onPause has already
        // released it, this call does nothing.
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing and dropping the dialog keeps it from holding the PlayerView after the view
        // is destroyed; setupPlayer builds a new one on the next bind.
        fullScreenDialog?.dismiss()
        fullScreenDialog = null
        isFullScreen = false
        releasePlayer()
    }
}
