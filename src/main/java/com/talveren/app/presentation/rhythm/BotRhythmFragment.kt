/*
 * Runs a spoken and typed conversation with a chat bot reached over a socket through
 * RhythmViewModel, showing turns in a RecyclerView and offering tappable reply options. After the
 * RECORD_AUDIO grant, clearViewCache binds SpeechService, wires the input buttons and sends the
 * opening query. Each bot reply arrives through the chatEntity observer, is turned into chat items
 * by parseChatEntity and buildMessages according to inline markers, and is queued in pendingChats
 * by showMessages. In voice mode the queue is shown one item at a time, each spoken by TTS or
 * recorded audio, and EventBus playback events advance it; after the last item the options appear
 * and the microphone countdown opens. Speech, typed text and option taps all go through
 * sendMessage, which rebuilds the inputContexts JSON sent with every query, updates the persona
 * and answers a few speed and feedback phrases locally, with the queue index, inputContexts and
 * several one-turn flags shared across these paths.
 */
package com.talveren.app.presentation.rhythm

import adapters.RhythmChatAdapter
import adapters.RhythmOptionAdapter
import analytics.AnalyticsTracker
import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.chat.OutputContext
import app.chat.RhythmChatItem
import app.chat.RhythmFeedback
import app.chat.User as User2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.data.remote.RhythmSocketHolder
import com.talveren.app.domain.entities.RhythmMsgType
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UpdateUserPersona
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.TalverenApplication
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.services.SpeechService
import app.events.AskPermissionEvent
import app.events.AudioStateEvent
import app.events.LinkButtonData
import app.events.OptionSelectionEvent
import app.events.RetryEvent
import app.events.RhythmRecordedTtsEvent
import app.events.SingleMessageTtsEvent
import app.events.SpeakToTextEvent
import app.events.SpeechApiErrorEvent
import app.events.StatusHolder
import app.events.StopAudioEvent
import app.events.StopSpeechRecognizerEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.speech.AudioPlayer
import app.speech.ContextHolder
import app.speech.TtsPlayer
import app.speech.VoiceRecorder
import timber.log.Timber
import app.util.ConfigKey
import util.EventLogger
import app.util.MediaDateUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import javax.inject.Inject

/**
 * Lifecycle order matters here: onCreateView sets layoutView, onViewCreated reads the socket URL
 * and wires the recording buttons, onResume connects the socket and registers for EventBus, and
 * onPermissionsGranted builds the chat itself, so the adapters exist only after the microphone
 * grant.
 */
class BotRhythmFragment : BaseFragment(), TextToSpeech.OnInitListener {

    @Inject lateinit var tts: TtsPlayer
    @Inject lateinit var viewModel: RhythmViewModel
    @Inject lateinit var recorder: ContextHolder
    @Inject lateinit var audioPlayer: AudioPlayer
    @Inject lateinit var preferenceRepository: PreferenceRepository
    @Inject lateinit var analyticsTracker: AnalyticsTracker

    /**
     * JSON array of {name, lifespanCount} objects sent as the "inputContext" of every chat query.
     * Every writer builds a new array and assigns it rather than editing in place; reading it
     * before the first assignment throws, which addContextFromOption catches and one branch of
     * updateInputContexts checks with isInitialized.
     */
    private lateinit var inputContexts: JSONArray
    private lateinit var rhythmChatAdapter: RhythmChatAdapter
    private lateinit var rhythmOptionAdapter: RhythmOptionAdapter
    private lateinit var layoutView: View
    /**
     * Set from the injected recorder in onViewCreated; startCountdown, stopCountdown and
     * stopSpeechInput return early while it is still null, so they are no-ops before the view is
     * set up.
     */
    private var activeRecorder: ContextHolder? = null
    /**
     * Created in clearViewCache; showDialogFragment checks it for null, so no error dialog can
     * appear before the microphone grant has set up the chat.
     */
    private var dialogFragment: RhythmDialogFragment? = null
    /**
     * Filled by onUserLoaded from the view model's user LiveData; until then sendMessage skips
     * updatePersonaContexts.
     */
    private var user: User? = null
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onStop; every
     * recorder callback below does nothing while it is null.
     */
    private var speechService: SpeechService? = null
    /**
     * Replaced with a fresh VoiceRecorder on each startSpeechRecognition and nulled by
     * stopSpeechRecognizer.
     */
    private var speechRecognizer: VoiceRecorder? = null
    /**
     * The same list instance is handed to RhythmOptionAdapter in setupOptionList, so adding to or
     * clearing it here changes what the adapter shows after the next notifyDataSetChanged.
     */
    private var options: MutableList<String> = ArrayList()
    /**
     * Set by sendEagerResponse; the next sendMessage then routes the text to sendFeedback instead
     * of the chat and answers with sendFeedbackResponse, which clears it.
     */
    private var isGivingFeedback = false
    /**
     * Set by sendSpeakSlowlyResponse; while set the next message is not sent to the bot, and
     * sendRepeatLastResponse replays the saved last reply and clears it.
     */
    private var isSpeakingSlowly = false
    /**
     * Set by sendNormalSpeedResponse; works like isSpeakingSlowly, with sendRepeatAfterNormal
     * replaying the saved reply and clearing it.
     */
    private var isNormalSpeed = false
    /**
     * Set by sendFeedbackResponse and consumed by the next #SHOW-OPTION# message, which drops the
     * last option containing "feedback".
     */
    private var removeFeedbackOption = false
    private var pendingQuery: String? = null
    /**
     * Millisecond timestamp taken at each recognition start; it names the PCM file the audio
     * chunks go to and is passed to sendMessage as the audioUrl, so it also becomes an input
     * context name.
     */
    private var sessionStamp: String? = null
    /**
     * Last chunk handed over by the recorder, kept with its byte count so only the filled part of
     * the buffer is written.
     */
    private var audioBufferChunk: ByteArray? = null
    private var audioChunkSize = 0
    /**
     * Non-null only while a recording countdown runs; every stop path cancels it and sets it back
     * to null.
     */
    private var countDownTimer: CountDownTimer? = null
    private var speechResponseData: LiveData<SpeechRecognitionResponseEntity>? = null
    private var sessionInfo: User2? = null
    private var isOptionClicked = false
    private var isResuming = false
    private var socketUrl = "http://203.0.113.10:3002"
    /**
     * Length of each recording window; a bot output context named "max-duration-N" replaces it,
     * for example "max-duration-20" sets 20.
     */
    private var maxDurationSeconds = 15
    /**
     * Queue of bot items waiting to be shown; items at positions below chatItemsShown have already
     * been copied into chatMessages.
     */
    private var pendingChats = arrayListOf<RhythmChatItem>()
    /**
     * Backing list of RhythmChatAdapter; each change here is followed by the matching notify call
     * so the list view stays in step.
     */
    private val chatMessages = arrayListOf<RhythmChatItem>()
    /**
     * Position in pendingChats of the next item to show; showNextPendingChat increments it, and
     * the mic, keyboard and showMessages paths trim the shown items and reset it to 0.
     */
    private var chatItemsShown: Int = 0
    /**
     * Compared with StatusHolder.status in handleTTSEvent: 1 is treated as the end of speech, 0 as
     * the point to open the microphone.
     */
    private val STATUS_FINISHED_SPEAKING = 1
    private val STATUS_INITIAL = 0
    private var learnersToken: String? = null
    private var learnersName: String? = null
    /**
     * True when the stored conversation state is -1; it selects the intro payload and query text
     * instead of the resume ones, and the first bot reply then stores state 0.
     */
    private var isDemoApp = false
    /**
     * Set while the keyboard is shown so showNextPendingChat adds items without speaking them;
     * onSendClicked with empty text clears it.
     */
    private var skipTtsPlayback = false
    /**
     * Set by a #YOUTUBE-ID# message; onAudioStopped consumes it once instead of opening the
     * microphone.
     */
    private var isVideoShown = false
    /**
     * Gates TTS playback, the automatic microphone countdown after bot speech and the error
     * dialog.
     */
    var isVoiceModeEnabled = false
    /**
     * Icon of the last audio link button passed in a LinkButtonData event; play and stop paths
     * switch it between the play and pause drawables.
     */
    private var playPauseButton: FloatingActionButton? = null
    /**
     * Set when a message carries an #AUDIO-ID#; onAudioStopped swallows the next end with an empty
     * queue by clearing it, so the microphone does not open then.
     */
    private var isAudioPending: Boolean = false
    /**
     * "mode-clicked" or "mode-typed" after the first mic tap, option tap or keyboard tap, empty
     * before; buildRepeatMessages adds it as a context with lifespan 2.
     */
    private var lastInteractionMode = ""
    private val FLAG_FOR_INITIAL = 1
    private val FLAG_FOR_CHAT = 1
    /**
     * Request code passed with the RECORD_AUDIO permission request.
     */
    private val RQ_AUDIO_CODE: Int = 151
    /**
     * Values compared with AudioStateEvent.state; paused has no case in audioStateUpdateEvent, so
     * a pause leaves the icon and the queue as they are.
     */
    private val AUDIO_COMPLETED = 12
    private val AUDIO_PLAYING = 15
    private val AUDIO_STOPPED = 18
    private val AUDIO_PAUSED = 19

    /**
     * Used only for the error dialog delay, so removeCallbacksAndMessages(null) can cancel a
     * dialog still waiting; the other delayed steps post on new Handler instances that this cancel
     * does not reach.
     */
    private val handler = Handler()
    private val eventLogger: EventLogger = EventLogger()
    /**
     * Bound in clearViewCache and unbound in onStop; on connection it registers speechListener so
     * recognition results reach onSpeechResult.
     */
    private val speechServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, binder: IBinder) {
            speechService = SpeechService.from(binder)
            speechService?.addListener(speechListener)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            speechService = null
        }

    }

    /**
     * Forwards each result to onSpeechResult, which moves the UI work onto the main thread.
     */
    private val speechListener = object : SpeechService.SpeechListener {
        override fun onSpeechRecognized(text: String?, isFinal: Boolean) {
            onSpeechResult(text, isFinal)
        }

    }

    /**
     * Receives the recorder's callbacks: the start of a voice opens a recognition stream, each
     * chunk is saved and streamed, and the end closes the stream with the recorder's sample rate.
     */
    private val speechRecognitionListener = object :
        VoiceRecorder.VoiceRecorderCallback() {
        override fun onVoiceStart() {
            if (speechService != null) {
                speechService?.startRecognizing()
            }
        }

        override fun onVoiceData(data: ByteArray, size: Int) {
            if (speechService != null) {
                Timber.d("onVoice: \ndata - " + data + " \nsize - " + size)
                audioChunkSize = size
                audioBufferChunk = data
                try {
                    // Chunks are appended to filesDir/audio/<sessionStamp>.pcm; opening the stream
                    // in append mode makes every chunk of one recording extend the same file.
                    val path = layoutView.context.filesDir.absolutePath + "/audio"
                    val fileName = "${sessionStamp}.pcm"
                    val audioFile = FileOutputStream(File(path, fileName), true)
                    audioFile.write(audioBufferChunk, 0, audioChunkSize)
                    audioFile.close()

                } catch (e: IOException) {
                    e.printStackTrace()
                }

                speechService?.recognize(data, size)
            }
        }

        override fun onVoiceEnd() {
            if (speechService != null) {
                speechService?.finishRecognizing(speechRecognizer!!.sampleRate)
            }
        }
    }

    /**
     * Runs on the microphone grant: binds SpeechService, wires the mic, keyboard and send buttons,
     * builds both list adapters, loads the user, which also sends the opening query and starts
     * observing bot replies, and prepares the error dialog.
     */
    private fun clearViewCache() {
        layoutView.context.bindService(
            Intent(layoutView.context, SpeechService::class.java),
            speechServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        // Both input buttons stay disabled until loadChatSession receives a reply with at least
        // one item.
        layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).isEnabled = false
        layoutView.findViewById<ImageView>(R.id.type).isEnabled = false
        dialogFragment = RhythmDialogFragment()
        // The mic tap stops audio and TTS, drops queue items already shown, tags the next query as
        // "mode-clicked", starts recording and shows the rest of the queue at once before telling
        // the view model the user interrupted by voice.
        layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).onClick {
            // Pause audio
            audioPlayer.player?.let {
                if (it.isPlaying) {
                    audioPlayer.stopCurrentAudio()
                    playPauseButton?.setImageResource(R.drawable.ic_play)
                }
            }

            // Stop TTS
            if (tts.isSpeaking()) {
                tts.stop()
            }

            // Clear previous chat
            if (chatItemsShown >= 0 && pendingChats.size > 0) {
                // Removes the items already copied into chatMessages; for example with 4 queued
                // and 2 shown, the first 2 go, the index resets to 0, and showPendingChats then
                // appends the remaining 2.
                pendingChats.subList(0, chatItemsShown).clear()
                chatItemsShown = 0
            }

            addContextFromOption("mode-clicked")
            lastInteractionMode = "mode-clicked"
            startCountdown()
            stopPlaybackUi()
            showPendingChats()
            viewModel.interruptUser("mic")
        }
        layoutView.findViewById<EditText>(R.id.typeYourResponse).addTextChangedListener(inputTextWatcher)
        // The keyboard tap swaps the speak group for the text field, turns off spoken playback,
        // trims the queue the same way, stops any recording, hides the mic button, flushes the
        // queue and brings back the options.
        layoutView.findViewById<ImageView>(R.id.type).onClick {
            layoutView.findViewById<Group>(R.id.groupSpeak).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout).visibility = View.VISIBLE
            skipTtsPlayback = true
            tts.stop()
            if (chatItemsShown > 0 && pendingChats.size > 0) {
                pendingChats.subList(0, chatItemsShown).clear()
                chatItemsShown = 0
            }
            lastInteractionMode = "mode-typed"
            Log.d("ChatListToBeAdded : ", pendingChats.size.toString())
            stopPlaybackUi()
            stopSpeechInput()
            layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).hide()
            showPendingChats()
            scheduleOptionsRefresh()
            viewModel.interruptUser("keyboard")
        }
        setupChatList()
        loadUserData()
        layoutView.findViewById<ImageView>(R.id.sendMessage).setOnClickListener {
            onSendClicked(it)
        }

        setupOptionList(options)
    }

    /**
     * Empty text makes the send button act as the way back to voice mode, matching the microphone
     * icon inputTextWatcher shows for an empty field; otherwise the text is sent tagged
     * "mode-typed".
     */
    private fun onSendClicked(it: View?) {
        if (layoutView.findViewById<EditText>(R.id.typeYourResponse).text.length == 0) {
            doNothing()
            // Show mic button
            layoutView.findViewById<Group>(R.id.groupSpeak).visibility = View.VISIBLE
            layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout).visibility = View.INVISIBLE
            skipTtsPlayback = false
            if (tts.isSpeaking()) {
                tts.stop()
            }
            audioPlayer.player?.let {
                if (it.isPlaying) {
                    audioPlayer.stopCurrentAudio()
                }
            }
            // In voice mode returning from the keyboard opens the microphone right away.
            if (isVoiceModeEnabled) {
                startCountdown()
            }
        } else {
            if (layoutView.findViewById<EditText>(R.id.typeYourResponse).text.length > 0) {
                addContextFromOption("mode-typed")
                sendMessage(layoutView.findViewById<EditText>(R.id.typeYourResponse).text.toString())
            }
        }
    }

    /**
     * Only a final result with text is sent; interim results change nothing, and a final one also
     * ends the recorder's current utterance.
     */
    private fun onSpeechResult(text: String?, isFinal: Boolean) {
        if (isFinal) {
            speechRecognizer?.endUtterance()
        }
        if (!TextUtils.isEmpty(text)) {
            // Recognition callbacks come from the speech service, so stopping the countdown and
            // adding the chat item are moved to the main thread.
            requireActivity().runOnUiThread {
                if (isFinal) {
                    stopCountdown()
                    // The session stamp is sent as the audio reference, so the next inputContexts
                    // carries it as a context name.
                    sendMessage(text ?: "", sessionStamp)
                }
            }
        }
    }

    /**
     * Hides or shows the mic and keyboard buttons together; buildMessages shows them for each bot
     * message, and a #CLICK-OPTION# message then hides them again.
     */
    private fun toggleMicButton(disable: Boolean) {
        if (disable) {
            layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).hide()
            layoutView.findViewById<ImageView>(R.id.type).visibility = View.INVISIBLE
        } else {
            layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).show()
            layoutView.findViewById<ImageView>(R.id.type).visibility = View.VISIBLE
        }
    }

    private var inputTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        }

        // The send button shows the send icon while the field has text and the microphone icon
        // while it is empty.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            if (text != null && text.toString().length > 0) {
                layoutView.findViewById<ImageView>(R.id.sendMessage)
                    .setImageResource(R.drawable.ic_send_msg)
            } else {
                layoutView.findViewById<ImageView>(R.id.sendMessage)
                    .setImageResource(R.drawable.ic_microphone)
            }
        }

    }

    /**
     * Shows the option list after 2000 ms normally, or after 100 ms when the last bot message
     * asked for a click; nothing is posted when there are no options.
     */
    private fun scheduleOptionsRefresh() {
        val teaserDelay = if (!isOptionClicked) {
            2000
        } else {
            100
        }
        if (options.size > 0) {
            Handler().postDelayed({
                refreshOptions()
            }, teaserDelay.toLong())
        }
    }

    /**
     * The delayed refresh can fire after the fragment has paused; checking for RESUMED makes it do
     * nothing then.
     */
    private fun refreshOptions() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            rhythmOptionAdapter.notifyDataSetChanged()
            if (layoutView.findViewById<RecyclerView>(R.id.rhythmOptions) != null) {
                layoutView.findViewById<RecyclerView>(R.id.rhythmOptions).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called on each onResume; removing this fragment's earlier observers first keeps a single
     * observer on loadingState however often the fragment resumes.
     */
    private fun observeViewModel() {
        viewModel.loadingState?.removeObservers(this)
        viewModel.setLoadingState(viewModel.socketError)
        viewModel.loadingState?.observe(this, Observer<Boolean> { loading ->
            onErrorObserved(loading)
        })
    }

    /**
     * Runs for every emitted value; only a failed connection (true) is an error, a successful one
     * posts false.
     */
    private fun onErrorObserved(it: Boolean?) {
        if (it != true) return
        analyticsTracker.logEvent("rhythm_error")
        // Clearing earlier posts means a burst of errors shows one dialog, 250 ms after the last
        // of them.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            showDialogDelayed()
        }, 250)
    }

    private fun showDialogDelayed() {
        showDialogFragment()
    }

    /**
     * Returns true when the newest chat item is an AUDIO item, after stopping the adapter's audio,
     * TTS and recording; onAudioStopped then skips the options and microphone.
     */
    private fun finishAudioMessage(): Boolean {
        if (chatMessages.isNotEmpty()) {
            if (chatMessages[chatMessages.size.minus(1)].rhythmMsgType == RhythmMsgType.AUDIO) {
                rhythmChatAdapter.stopAudio()
                tts.stop()
                stopSpeechInput()
                return true
            }
        }
        return false
    }

    /**
     * Only a trailing LOADING row is removed; after removal the old last position equals the new
     * size, for example size 5 drops index 4 and notifies position 4.
     */
    private fun removeLoadingItem() {
        if (chatMessages.size > 0) {
            if (chatMessages[chatMessages.size.minus(1)].rhythmMsgType == RhythmMsgType.LOADING) {
                chatMessages.removeAt(chatMessages.size.minus(1))
                rhythmChatAdapter.notifyItemRemoved(chatMessages.size)
            }
        }
    }

    /**
     * Only logs the TTS init status.
     */
    override fun onInit(p0: Int) {
        Timber.d("MyTTS Status Activity " + p0)
    }

    override fun onPause() {
        // Unregistering here means EventBus events posted while paused do not reach this fragment;
        // speech, recording and the socket are stopped as well.
        EventBus.getDefault().unregister(this)
        tts.stop()
        stopSpeechInput()
        viewModel.disconnectSocket()
        super.onPause()
    }

    /**
     * Registers for events, then creates the socket when there is none or when the shared one has
     * no "customer message" listeners, before connecting and re-observing the error state.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        if (RhythmSocketHolder.socket != null) {
            if (!RhythmSocketHolder.socket!!.hasListeners("customer message")) {
                viewModel.initSocket(socketUrl)
            }
        } else {
            viewModel.initSocket(socketUrl)
        }

        viewModel.connectSocket()
        observeViewModel()
    }

    override fun onStop() {
        stopSpeechRecognizer()
        try {
            // unbindService throws IllegalArgumentException when the connection was never bound,
            // as happens when the microphone grant never ran clearViewCache; that case is caught
            // here.
            speechService?.removeListener(speechListener)
            layoutView.context.unbindService(speechServiceConnection)
            speechService = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopAudio(event: StopAudioEvent) {
        audioPlayer.stopCurrentAudio()
    }

    /**
     * Reads the socket URL from the remote config and initialises the socket, decides demo mode
     * from the stored conversation state, wires the stop and cancel recording buttons and hides
     * the recording and control groups.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activeRecorder = recorder

        val talverenApplication = activity?.application as TalverenApplication
        socketUrl = talverenApplication.firebaseRemoteConfig.getString(ConfigKey.BASE_URL_DF.get())
        Timber.d("SocketUrl : $socketUrl")
        viewModel.initSocket(socketUrl)
        viewModel.setLoadingState(viewModel.socketError)
        if (RhythmPrefs.getConversationState(layoutView.context) == -1) {
            isDemoApp = true
        }
        // Stop ends recording and hides the options, then sends pendingQuery when it holds text.
        layoutView.findViewById<FloatingActionButton>(R.id.buttonStopRecording).onClick {
            layoutView.findViewById<RecyclerView>(R.id.rhythmOptions).visibility = View.GONE
            stopCountdown()
            pendingQuery?.let {
                sendMessage(it, sessionStamp)
            }
        }
        // Cancel stops recording and brings back the mic button without sending anything.
        layoutView.findViewById<FloatingActionButton>(R.id.buttonCancelRecording).onClick {
            stopSpeechInput()
        }
        layoutView.findViewById<Group>(R.id.groupRecording).visibility = View.GONE
        layoutView.findViewById<Group>(R.id.groupControls).visibility = View.GONE
    }

    /**
     * An option tap silences TTS, stops recording, tags the query "mode-clicked" and sends the
     * option text as the user's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun optionSelectedEvent(event: OptionSelectionEvent) {
        if (tts.isSpeaking()) {
            tts.stop()
        }
        stopSpeechInput()
        addContextFromOption("mode-clicked")
        lastInteractionMode = "mode-clicked"
        sendMessage(event.option)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playAudioEvent(event: LinkButtonData) {
        if (audioPlayer.player != null && audioPlayer.player!!.isPlaying) {
            playPauseButton?.setImageResource(R.drawable.ic_play)
            audioPlayer.stopCurrentAudio()
        } else {
            event.view?.setImageResource(R.drawable.ic_pause_white)
            tts.stop()
            stopSpeechInput()
            audioPlayer.playAudio(
                event.url,
                layoutView.context.filesDir.toString(), true
            )
        }
        playPauseButton = event.view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordedTtsEvent(event: RhythmRecordedTtsEvent) {
        if (audioPlayer.player != null && audioPlayer.player!!.isPlaying) {
            audioPlayer.stopCurrentAudio()
            audioPlayer.playAudio(event.audioUrl?.trim(), layoutView.context.filesDir.toString(), true)
            tts.stop()
            stopSpeechInput()
        } else {
            audioPlayer.playAudio(event.audioUrl?.trim(), layoutView.context.filesDir.toString(), true)
            tts.stop()
            stopSpeechInput()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retryEvent(event: RetryEvent) {
        analyticsTracker.logEvent("rhythm_exit")
        requireActivity().startActivity<DashboardActivity>()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun speechApiError(event: SpeechApiErrorEvent) {
        showSpeakNowToast()
        startCountdown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopSpeechRecoginizer(stopSpeechRecognizerEvent: StopSpeechRecognizerEvent) {
        stopSpeechInput()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSpeakToTextEvent(speakToTextEvent: SpeakToTextEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun askPermissionEvent(event: AskPermissionEvent) {
        requestAudioPermission(layoutView.context)
    }

    /**
     * Both a stop and a natural completion reset the icon and advance the queue through
     * onAudioStopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioStateUpdateEvent(event: AudioStateEvent) {
        when (event.state) {
            AUDIO_PLAYING -> {
                playPauseButton?.setImageResource(R.drawable.ic_pause_white)
            }
            AUDIO_STOPPED -> {
                playPauseButton?.setImageResource(R.drawable.ic_play)
                onAudioStopped()
            }
            AUDIO_COMPLETED -> {
                playPauseButton?.setImageResource(R.drawable.ic_play)
                onAudioStopped()
            }
        }
    }

    /**
     * Runs whenever a spoken or recorded item ends. If another queued item exists it is shown and
     * this waits for that item to end; with an empty queue the end is swallowed after an audio
     * message, stops when the newest item is audio, or else shows the options and, unless a
     * click-option or video flag takes the turn, opens the microphone in voice mode.
     */
    private fun onAudioStopped() {
        val chatUpdated = showNextPendingChat()
        audioPlayer.player?.let {
            if (it.isPlaying) {
                audioPlayer.stopCurrentAudio()
            }
        }
        // A shown item will report its own end, so everything below runs only once the queue has
        // run out.
        if (!chatUpdated) {
            if (isAudioPending) {
                isAudioPending = false
            } else {
                val finishChat = finishAudioMessage()
                // In keyboard mode the options and microphone are left to the keyboard handlers.
                if (layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout)
                        .visibility != View.VISIBLE && !finishChat
                ) {
                    scheduleOptionsRefresh()
                    if (isOptionClicked) {
                        isOptionClicked = false
                    } else if (isVideoShown) {
                        isVideoShown = false
                    } else {
                        if (isVoiceModeEnabled) {
                            showSpeakNowToast()
                            startCountdown()
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSingleMessageTTSEvent(event: SingleMessageTtsEvent) {
        tts.stop()
        stopSpeechInput()
        if (isVoiceModeEnabled) {
            tts.speak(event.textMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTTSEvent(ttsEvent: StatusHolder) {
        if (ttsEvent.status == STATUS_FINISHED_SPEAKING) {
            onAudioStopped()
        } else if (ttsEvent.status == STATUS_INITIAL) {
            if (isVoiceModeEnabled) {
                showSpeakNowToast()
                startCountdown()
            }
        }
    }

    override fun onPermissionsGranted(requestedPermissions: Array<String>, requestCode: Int) {
        // with the microphone the bot talks: its replies are spoken and the mic opens after them
        isVoiceModeEnabled = true
        clearViewCache()
    }

    /**
     * Cancels the timer, stops the animation, hides the recording group and stops the recorder,
     * but leaves the mic button hidden, unlike stopSpeechInput.
     */
    fun stopCountdown() {
        if (activeRecorder == null) {
            return
        }
        countDownTimer?.cancel()
        countDownTimer = null
        layoutView.findViewById<LottieAnimationView>(R.id.recordingAnimation).cancelAnimation()
        layoutView.findViewById<Group>(R.id.groupRecording).visibility = View.GONE
        stopSpeechRecognizer()
    }

    /**
     * Opens a recording window of maxDurationSeconds: hides the mic and controls, starts a fresh
     * recorder and shows a countdown updated every second; when it runs out it only stops
     * recording.
     */
    fun startCountdown() {
        if (activeRecorder == null) {
            return
        }
        layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).hide()
        layoutView.findViewById<Group>(R.id.groupControls).visibility = View.GONE
        startSpeechRecognition()
        layoutView.findViewById<Group>(R.id.groupRecording).visibility = View.VISIBLE
        layoutView.findViewById<LottieAnimationView>(R.id.recordingAnimation).playAnimation()
        countDownTimer?.cancel()
        // The seconds are not zero padded, so a 5-second window shows "00:5".
        layoutView.findViewById<TextView>(R.id.timerText).text = "00:$maxDurationSeconds"

        countDownTimer =
            object : CountDownTimer(maxDurationSeconds * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // millisUntilFinished / 1000 truncates, so 14999 ms shows as 14.
                    layoutView.findViewById<TextView>(R.id.timerText).text = "00:" + millisUntilFinished / 1000
                }

                override fun onFinish() {
                    countDownTimer = null
                    stopCountdown()
                }
            }.start()
    }

    /**
     * Routes a user message in two passes. The first decides what goes to the server; the second,
     * after the user bubble and loading row are shown, picks a canned local reply posted 2000 ms
     * later. For example "please speak slowly" stores the slow speech setting, sends nothing to
     * the bot and later answers with sendSpeakSlowlyResponse.
     */
    private fun sendMessage(userQuery: String, audioUrl: String? = "NA") {
        // Contexts are rebuilt before persona parsing, so updatePersonaContexts reads the array
        // that already carries this message's audio context.
        updateInputContexts(userQuery, audioUrl)
        user?.let {
            updatePersonaContexts(it, userQuery)
        }
        // Speed requests are matched case-insensitively and never reach the bot; "normal speed"
        // clears the stored slow setting, a slow request sets it.
        if (!userQuery.contains("speak slowly", true) && !userQuery.contains("speak a little slowly", true)
            && !userQuery.contains("a little slow", true)
        ) {
            if (userQuery.contains("normal speed", true)) {
                RhythmPrefs.setSpeechSlow(layoutView.context, false)
            } else if (!userQuery.contains("give feedback", true) && !userQuery.contains("give a feedback", true)
                && !userQuery.contains("have a feedback", true) && !userQuery.contains("have feedback", true)
                && !isGivingFeedback
                && !userQuery.contains("speak slowly")
                && !userQuery.contains("speak a little slowly")
                && !userQuery.contains("a little slow") && !isSpeakingSlowly
                && !userQuery.contains("normal speed") && !isNormalSpeed
            ) {
                // Ordinary messages reach the bot only when no feedback phrase appears and none of
                // the feedback, slow or normal speed turns is active.
                viewModel.sendChatMessage(buildQueryJson("message_type_df_operator", userQuery, inputContexts))
            } else if (!userQuery.contains("give feedback") && isGivingFeedback) {
                // While a feedback turn is open, the text goes to the feedback endpoint instead of
                // the chat.
                viewModel.sendFeedback(RhythmFeedback(sessionInfo, userQuery))
            }
        } else {
            RhythmPrefs.setSpeechSlow(layoutView.context, true)
        }
        chatMessages.add(
            RhythmChatItem(
                botname = false,
                textMessage = userQuery,
                messageHeader = MediaDateUtils.getCurrentTime(),
                rhythmMsgType = RhythmMsgType.TEXT,
                isSpeak = false,
                outputContext = null,
                timestamp = System.currentTimeMillis()
            )
        )
        rhythmChatAdapter.notifyItemInserted(chatMessages.size - 1)
        clearOptions()
        scrollToBottom()
        layoutView.findViewById<EditText>(R.id.typeYourResponse).setText("")
        setLoadingVisible(true)
        // Canned replies in priority order: a feedback phrase opens the feedback turn, an open
        // feedback turn gets the thanks and repeat, a slow phrase or an open slow turn gets its
        // reply, then "normal speed" or an open normal speed turn. An ordinary message matches
        // none and waits for the bot.
        if (!userQuery.contains("give feedback", true) && !userQuery.contains("give a feedback", true)
            && !userQuery.contains("have a feedback", true) && !userQuery.contains("have feedback", true)
        ) {
            if (!userQuery.contains("give feedback", true) && !userQuery.contains("give a feedback", true)
                && !userQuery.contains("have a feedback", true) && !userQuery.contains("have feedback", true)
                && isGivingFeedback
            ) {
                Handler().postDelayed({ sendFeedbackResponse() }, 2000L)
            } else if (!userQuery.contains("speak slowly", true)
                && !userQuery.contains("speak a little slowly", true)
                && !userQuery.contains("a little slow", true)
            ) {
                if (!userQuery.contains("speak slowly", true) && !userQuery.contains("speak a little slowly", true)
                    && !userQuery.contains("a little slow", true) && isSpeakingSlowly
                ) {
                    Handler().postDelayed({ sendRepeatLastResponse() }, 2000L)
                } else if (userQuery.contains("normal speed", true)) {
                    Handler().postDelayed({ sendNormalSpeedResponse() }, 2000L)
                } else if (!userQuery.contains("normal speed", true) && isNormalSpeed) {
                    Handler().postDelayed({ sendRepeatAfterNormal() }, 2000L)
                }
            } else {
                Handler().postDelayed({ sendSpeakSlowlyResponse() }, 2000L)
            }
        } else {
            Handler().postDelayed({ sendEagerResponse() }, 2000L)
        }
    }

    /**
     * Starts the user load and observation, takes the stored name with "Friend" as fallback, sends
     * the opening query, then sends the socket init message and starts observing bot replies.
     */
    private fun loadUserData() {
        viewModel.loadUser()
        viewModel.user?.observe(this, Observer { user -> onUserLoaded(user) })
        val userSummary = preferenceRepository.getUserSummary()
        learnersName = userSummary?.userName ?: "Friend"
        sendDefaultQuery()
        loadChatSession(User2(learnersName, userSummary?.email, userSummary?.phone))
    }

    private fun onUserLoaded(user: User?) {
        user?.let {
            this.user = user
        }
    }

    /**
     * Appends every not-yet-shown queue item at once and empties the queue; with 5 queued and 2
     * shown it inserts items 2 to 4 at the old chatMessages size with a count of 3. chatItemsShown
     * is left as it was and is reset by the next caller that trims the queue.
     */
    fun showPendingChats() {
        if (pendingChats.size > 0) {
            if (chatItemsShown < pendingChats.size) {
                val initialSize = chatMessages.size
                Timber.d("InitialSize : $chatItemsShown ,FinalSize : ${pendingChats.size}")
                chatMessages.addAll(pendingChats.subList(chatItemsShown, pendingChats.size))
                rhythmChatAdapter.notifyItemRangeInserted(
                    initialSize,
                    pendingChats.size - chatItemsShown
                )
                layoutView.findViewById<RecyclerView>(R.id.rhythmChatList).scrollToPosition(chatMessages.size - 1)
                pendingChats.clear()
            }
        }
    }

    /**
     * Moves one item from the queue to the chat and speaks it unless the keyboard is open,
     * returning true; with nothing left it clears the queue and returns false, which
     * onAudioStopped reads as the end of the reply.
     */
    private fun showNextPendingChat(): Boolean {
        var chatStatus = false
        if (pendingChats.size > 0 && chatItemsShown < pendingChats.size) {
            Timber.d("InitialSize : $chatItemsShown ,FinalSize : ${pendingChats.size}")
            chatMessages.add(pendingChats[chatItemsShown])
            rhythmChatAdapter.notifyItemInserted(chatMessages.size - 1)
            layoutView.findViewById<RecyclerView>(R.id.rhythmChatList).scrollToPosition(chatMessages.size - 1)
            if (!skipTtsPlayback) {
                speakRecordedMessages(arrayListOf(pendingChats[chatItemsShown]))
            }
            chatItemsShown++
            chatStatus = true
        } else {
            pendingChats.clear()
        }
        return chatStatus
    }

    private fun doNothing() {
        // No op
    }

    /**
     * The context argument is not used; the request goes through the base fragment with the
     * RECORD_AUDIO request code.
     */
    fun requestAudioPermission(
        context: Context
    ) {
        requestPermissionsWithCode(
            arrayOf(Manifest.permission.RECORD_AUDIO), RQ_AUDIO_CODE
        )
    }

    private fun scrollToBottom() {
        if (chatMessages.size > 0) {
            layoutView.findViewById<RecyclerView>(R.id.rhythmChatList).scrollToPosition((chatMessages.size) - 1)
        }
    }

    /**
     * Shows the loading row and sends the opening operator message, either the demo intro or the
     * resume form.
     */
    private fun sendDefaultQuery() {
        setLoadingVisible(true)
        viewModel.sendChatMessage(
            buildQueryJson(
                "message_type_df_operator",
                buildQueryText(),
                getQueryContexts()
            )
        )
    }

    /**
     * Choosing the resume payload also sets isResuming, which later makes showMessages drop the
     * first reply item and append the repeat of the last saved message.
     */
    private fun getQueryContexts(): JSONArray {
        if (isDemoApp) {
            return viewModel.buildIntroChatPayload()
        } else {
            isResuming = true
            return viewModel.buildResumeChatPayload()
        }
    }

    /**
     * Demo form: "<token> learners-name <first name> [new from demo app] at <date time>"; resume
     * form: "<first name> resuming-app-at <date time> resuming-after <duration> learners-token
     * <token>".
     */
    private fun buildQueryText(): String {
        return if (isDemoApp)
            "$learnersToken learners-name ${getFirstName(learnersName)} [new from demo app] at ${MediaDateUtils.getCurrentDateTime()}"
        else
            "${getFirstName(learnersName)} resuming-app-at ${MediaDateUtils.getCurrentDateTime()} " +
                    "resuming-after ${getResumeDuration()} " +
                    "learners-token $learnersToken"
    }

    /**
     * Stops other audio, joins the text of the items marked isSpeak after a leading space, and
     * either plays the recorded clip named after #RECORDED-TTS# or speaks the text in voice mode.
     */
    private fun speakRecordedMessages(finalChatList: java.util.ArrayList<RhythmChatItem>) {
        audioPlayer.player?.let {
            if (it.isPlaying) {
                audioPlayer.stopCurrentAudio()
                playPauseButton?.setImageResource(R.drawable.ic_play)
            }
        }
        val finalChatMessages = arrayListOf<RhythmChatItem>()
        finalChatList.forEach() {
            if (it.isSpeak) {
                finalChatMessages.add(it)
            }
        }
        var chatMessage = " "
        finalChatMessages.forEach {
            chatMessage += it.textMessage
        }
        if (chatMessage.contains("#RECORDED-TTS#")) {
            Regex("#RECORDED-TTS#").split(chatMessage, 0).let {
                // Only the part right after the first marker is played; " Hi #RECORDED-TTS# clip"
                // splits into " Hi " and " clip", and "clip" is played.
                rhythmChatAdapter.playRecordedAudio(it[1].trim())
            }
        } else {
            if (isVoiceModeEnabled)
                tts.speak(chatMessage)
        }
    }

    /**
     * Returns the first whitespace-separated word, or "User" for null; a name with a leading space
     * gives an empty first word, since splitting " sam" yields "" first.
     */
    private fun getFirstName(name: String?): String {
        return name?.let {
            if (it.contains(" ")) {
                Regex("\\s+").split(name, 0)[0]
            } else {
                name
            }
        } ?: "User"
    }

    /**
     * Converts a bot reply into chat items. Each output context becomes an OutputContext, and a
     * "max-duration-N" context sets the recording length; the reply text then has the learner name
     * filled in, cached audio ids stripped and each #BREAK# part built by buildMessages, with
     * every item carrying the same context list. A reply with no output contexts gives an empty
     * list, which loadChatSession ignores.
     */
    private fun parseChatEntity(entity: RhythmChatEntity): ArrayList<RhythmChatItem> {
        val context = ArrayList<RhythmChatItem>()
        val outputContexts = arrayListOf<OutputContext>()
        val contextEntities = entity.outputContexts ?: return context
        contextEntities.forEach { contextEntity ->
            if (contextEntity.contextName?.contains("/")!!) {
                // Full context paths keep only their last segment; dropLastWhile removes empty
                // trailing pieces, so "a/b/" still yields "b".
                val contextName = Regex("/").split(contextEntity.contextName!!, 0)
                val nameModified =
                    contextName.dropLastWhile { it.isEmpty() }.toTypedArray() // Without /
                val name = nameModified[nameModified.size.minus(1)]
                val lifespan = contextEntity.contextLifeSpanCount!!
                outputContexts.add(
                    OutputContext(
                        name,
                        lifespan, contextEntity.parameter
                    )
                )
                if (name.startsWith("max-duration-")) {
                    // Here the third dash part is read: "max-duration-20" splits into "max",
                    // "duration", "20", giving 20; a non-numeric part leaves the old value.
                    name.split("-")[2].toIntOrNull()?.let { maxDurationSeconds = it }
                }
            } else {
                // Plain names are kept as they are, with lifespan 0 when none is given, and the
                // duration is read from the last dash part.
                val name = contextEntity.contextName ?: ""
                val lifespan =
                    if (contextEntity.contextLifeSpanCount != null) contextEntity.contextLifeSpanCount!! else 0
                outputContexts.add(
                    OutputContext(
                        name,
                        lifespan, contextEntity.parameter
                    )
                )
                if (contextEntity.contextName != null && contextEntity.contextName!!.startsWith("max-duration-")) {
                    val durationParts = contextEntity.contextName!!.split("-")
                    durationParts[durationParts.size - 1].toIntOrNull()?.let { maxDurationSeconds = it }
                }
            }
        }
        val fulfillmentText = entity.fulfillmentText
        fulfillmentText?.let {
            val faqFixedMessage =
                if (fulfillmentText.contains("#pd-learners-name.learners-name")) fulfillmentText.replace(
                    Regex("#pd-learners-name.learners-name"),
                    learnersName.toString()
                ) else fulfillmentText
            val fulFillmentTextFinal = extractCachedAudioIds(faqFixedMessage)
            if (fulFillmentTextFinal.contains("#BREAK#")) {
                Timber.d("BotMsgBreak : $fulFillmentTextFinal")
                val splitMesaages = Regex("#BREAK#").split(fulFillmentTextFinal, 0)
                splitMesaages.forEach { text ->
                    buildMessages(text, context, outputContexts)
                }
            } else {
                buildMessages(fulFillmentTextFinal, context, outputContexts)
            }
        }
        return context

    }

    /**
     * Handles text of the form "<ids>#CACHED-IDS-END#<message>": the ids are split on #CACHE-IT#,
     * trimmed, turned into download URLs and handed to audioPlayer.initAudios, and only the part
     * after the end marker is returned. For example "a #CACHE-IT# b #CACHED-IDS-END# Hi" caches
     * two URLs and returns " Hi"; text without the end marker comes back unchanged.
     */
    private fun extractCachedAudioIds(fulfillmentText: String): String {
        if (fulfillmentText.contains("#CACHED-IDS-END#", true)) {
            var audioUrlTrim = fulfillmentText
            val audioList = ArrayList<String>()
            val audioUrlSplit =
                Regex("#CACHED-IDS-END#").split(audioUrlTrim, 0)
            // The part before the marker holds the ids to cache
            val cacheIds = audioUrlSplit[0]
            audioUrlTrim = audioUrlSplit[1]
            if (cacheIds.contains("#CACHE-IT#", true)) {
                val audioIds =
                    Regex("#CACHE-IT#").split(cacheIds, 0)
                if (audioIds.isNotEmpty()) {
                    for (item in audioIds) {
                        val id = "https://drive.google.com/uc?export=download&id=${item.trim()}"
                        audioList.add(id)
                    }
                }
            } else {
                audioList.addAll(listOf("https://drive.google.com/uc?export=download&id=${cacheIds.trim()}"))
            }
            audioPlayer.initAudios(audioList)
            return audioUrlTrim
        }
        return fulfillmentText
    }

    /**
     * Builds the next inputContexts from a reply's contexts: each becomes {name, lifespanCount},
     * with "age" or "location" added from the stringValue of a parameter whose key contains
     * "pdage" or "pd-location". The parameter is read as a map of maps of maps, and a later match
     * overwrites an earlier one.
     */
    private fun buildOutputContextsJson(outputContexts: ArrayList<OutputContext>): JSONArray {
        val jsonArrays = JSONArray()
        outputContexts.forEach { ouputModel ->
            val context = JSONObject()
            context.put("name", ouputModel.contextName)
            context.put("lifespanCount", ouputModel.contextLifeSpanCount)
            val innerParameter = ouputModel.parameter
            if (innerParameter != null) {
                innerParameter.entries.forEach {
                    val values = it.value
                    values.entries.forEach {
                        if (it.key.contains("pdage")) {
                            val inner = it.value
                            inner.entries.forEach {
                                if (it.key.matches(Regex("stringValue"))) {
                                    context.put("age", it.value)
                                }
                            }
                        }
                        if (it.key.contains("pd-location")) {
                            val inner = it.value
                            inner.entries.forEach {
                                if (it.key.matches(Regex("stringValue"))) {
                                    context.put("location", it.value)
                                }
                            }
                        }
                    }
                }
            }
            val activity = activity
            // The interstitial name must match exactly, and rewarded-video names need only the
            // prefix. These ask a ChatActivity host to show an ad.
            if (ouputModel.contextName.matches(Regex("interstitial-ad"))) {
                if (activity is ChatActivity) {
                    activity.showAdIfReady()
                }
            } else if (ouputModel.contextName.startsWith("rewarded-video-ad-")) {
                if (activity is ChatActivity) {
                    activity.showAdIfReady()
                }
            }
            jsonArrays.put(context)
        }
        return jsonArrays
    }

    /**
     * For each input context, works out which persona fields differ from the loaded user and sends
     * one updatePersona call per context, even when every field is null. Names are read by dash
     * position: "pd-persona-3" gives persona "3", "pd-language-preference-2" gives medium 2 and
     * "pd-reading-4" gives reading 4; a non-numeric number part makes parseInt throw
     * NumberFormatException.
     */
    private fun updatePersonaContexts(
        user: User,
        message: String
    ) {
        Timber.d("InputContextsPersona $inputContexts")
        val inputContextsLength = inputContexts.length()
        for (index in 0 until inputContextsLength) {
            val contextName = inputContexts.getJSONObject(index).get("name").toString()
            val name = if (contextName.contains("pd-persona-")) {
                val personaId = contextName.split("-")
                if (user.persona != personaId[2]) {
                    personaId[2]
                } else {
                    null
                }
            } else {
                null
            }
            // Age counts only when present, not "null" or "0", and different from the stored age.
            val age = if (contextName.contains("pdage")) {
                if (inputContexts.getJSONObject(index).has("age")) {
                    val local_age: Any? = inputContexts.getJSONObject(index).get("age")
                    if (local_age != null && local_age.toString() != "null" && local_age.toString() != "0") {
                        if (Integer.parseInt(local_age.toString()) != user.age) {
                            Integer.parseInt(local_age.toString())
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
            val skippedDetails: Boolean? =
                if (contextName.contains("pd-skipped-personal-details") && user.skipPersonalDetails != null) {
                    user.skipPersonalDetails
                } else {
                    null
                }
            val location = if (contextName.contains("pd-location")) {
                if (inputContexts.getJSONObject(index).has("location")) {
                    val location_temp: Any? =
                        inputContexts.getJSONObject(index).get("location")
                    if (location_temp != null && location_temp.toString() != "null"
                        && location_temp.toString() != "0" && location_temp.toString() != user.location
                    ) {
                        location_temp.toString()
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
            val medium = if (contextName.contains("pd-language-preference-")) {
                val modiefiedMedium = contextName.split("-")
                val preferredMdium = Integer.parseInt(modiefiedMedium[3])
                if (user.languagePreference == null || user.languagePreference != preferredMdium) {
                    Integer.parseInt(modiefiedMedium[3])
                } else {
                    null
                }
            } else {
                null
            }
            val reading = if (contextName.contains("pd-reading-")) {
                val modiefiedReading = contextName.split("-")
                val readingElement = Integer.parseInt(modiefiedReading[2])
                if (user.reading == null || user.reading != readingElement) {
                    Integer.parseInt(modiefiedReading[2])
                } else {
                    null
                }
            } else {
                null
            }
            // Any pd-intent context passes the user's message along as the follow-up answer.
            val followUp = if (contextName.contains("pd-intent")) {
                message
            } else {
                null
            }
            viewModel.updatePersona(
                UpdateUserPersona.Param(
                    location,
                    skippedDetails,
                    name,
                    age,
                    medium,
                    reading,
                    followUp
                )
            )
        }
    }


    /**
     * Turns one message part into chat items in the given list and returns that list. The first
     * matching marker decides the shape: the part before it is always a spoken text item, and for
     * video, audio and the #DBDNSA# case the second part becomes an unspoken VIDEO, AUDIO or TEXT
     * item, with further parts ignored. Calling it also shows the mic buttons, and markers set
     * flags read later by onAudioStopped.
     */
    private fun buildMessages(
        msg: String,
        context: ArrayList<RhythmChatItem>,
        outputContexts: ArrayList<OutputContext>?
    ): ArrayList<RhythmChatItem> {
        var message = msg
        toggleMicButton(false)
        // Replace pd-learners-name in FulfillmentText
        if (msg.contains("#pd-learners-name.learners-name")) {
            message = msg.replace(
                Regex("#pd-learners-name.learners-name"),
                learnersName.toString()
            )
        }
        // Only the video and audio markers are matched case-insensitively; the rest need exact
        // case.
        if (message.contains("#YOUTUBE-ID#", true)) {
            isVideoShown = true
            val messageYoutube = Regex("#YOUTUBE-ID#").split(message, 0)
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = messageYoutube[0],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = messageYoutube[1].trim(),
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.VIDEO,
                    isSpeak = false,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
        } else if (message.contains("#AUDIO-ID#", true)) {
            Timber.d("AudioUrlMsg : $msg")
            isAudioPending = true
            val messageVoice = Regex("#AUDIO-ID#").split(message, 0)
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = messageVoice[0],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = messageVoice[1],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.AUDIO,
                    isSpeak = false,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
        } else if (message.contains("#DBDNSA#")) {
            val actionStatusMsg =
                Regex("#DBDNSA#").split(message, 0)
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = actionStatusMsg[0],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = actionStatusMsg[1],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = false,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
        } else if (message.contains("#SHOW-OPTION#")) {
            val actionOption =
                Regex("#SHOW-OPTION#").split(message, 0)
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = actionOption[0],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
            // Options are appended after "Say...", then position 1, the bot text, is removed:
            // "Pick #SHOW-OPTION# Yes #SHOW-OPTION# No" gives "Say...", " Yes ", " No". Earlier
            // options are not cleared here; sendMessage clears them.
            options.add("Say...")
            actionOption.forEach {
                options.add(it)
            }
            options.removeAt(1)
            if (removeFeedbackOption) {
                val removeIndex =
                    options.indexOfLast { it.contains("feedback", true) }
                if (removeIndex >= 0) {
                    options.removeAt(removeIndex)
                }
                removeFeedbackOption = false
            }
            localizeOptions(options)
            // In voice mode onAudioStopped shows the options after playback, so they are only
            // scheduled here while typing.
            if (layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout).visibility == View.VISIBLE) {
                scheduleOptionsRefresh()
            }
        } else if (message.contains("#CLICK-OPTION#")) {
            // A click-only message disables and hides both input buttons, leaving the option list
            // as the only way to answer.
            layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).isEnabled = false
            layoutView.findViewById<ImageView>(R.id.type).isEnabled = false
            isOptionClicked = true
            toggleMicButton(true)
            val clickAction =
                Regex("#CLICK-OPTION#").split(message, 0)
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = clickAction[0],
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
            // Same shaping as #SHOW-OPTION#, with an empty first entry instead of "Say...".
            options.add("")
            clickAction.forEach {
                options.add(it)
            }
            options.removeAt(1)
            if (layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout).visibility == View.VISIBLE) {
                scheduleOptionsRefresh()
            }
        } else {
            context.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = message,
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = outputContexts,
                    timestamp = System.currentTimeMillis()
                )
            )
        }
        return context
    }

    /**
     * Shows the opposite of the stored speed setting: with slow speech stored, an option
     * containing "speak slowly" becomes "Speak at normal speed", and with it not stored an option
     * containing "normal speed" becomes "speak slowly".
     */
    private fun localizeOptions(options: MutableList<String>) {
        for (index in 0 until options.size) {
            if (options[index].contains(
                    "speak slowly", true
                )
            ) {
                if (RhythmPrefs.isSpeechSlow(layoutView.context)) {
                    options.set(index, "Speak at normal speed")
                }
            } else if (options[index].contains("normal speed", true)) {
                if (!RhythmPrefs.isSpeechSlow(layoutView.context)) {
                    options.set(index, "speak slowly")
                }
            }
        }
    }

    /**
     * Stops media playback and resets the stored icon only when something is playing.
     */
    private fun stopPlaybackUi() {
        audioPlayer.player?.let {
            if (it.isPlaying) {
                audioPlayer.stopCurrentAudio()
                playPauseButton?.setImageResource(R.drawable.ic_play)
            }
        }
    }

    /**
     * Shows the error dialog at most once at a time, and only after clearViewCache has created it.
     */
    private fun showDialogFragment() {
        if (dialogFragment != null && ::layoutView.isInitialized && layoutView.context != null) {
            if (dialogFragment?.isAdded != true && isVoiceModeEnabled) {
                // The dialog is only shown in voice mode, over the bot's host (the chat or the dashboard).
                dialogFragment!!.show(parentFragmentManager, "")
            }
        }
    }

    /**
     * Does nothing before setupChatList has run; otherwise any trailing loading row is removed
     * first, so at most one loading row sits at the end of the chat.
     */
    fun setLoadingVisible(loading: Boolean) {
        if (!::rhythmChatAdapter.isInitialized) return
        if (loading) {

            removeLoadingItem()
            chatMessages.add(
                RhythmChatItem(
                    botname = true, textMessage = "",
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.LOADING,
                    isSpeak = false,
                    outputContext = null,
                    timestamp = 0L
                )
            )
            rhythmChatAdapter.notifyItemInserted(chatMessages.size - 1)
            scrollToBottom()
        } else {
            removeLoadingItem()
        }
    }

    private fun sanitizeAudioUrl(url: String?): String {
        url?.let {
            val output = Regex("[^A-Za-z0-9@]").replace(url, "-")
            Timber.d("RhythmAudioUrl $output")
            return output
        } ?: kotlin.run {
            return "URL_NOT_FOUND"
        }

    }

    /**
     * Opens a feedback turn and clears the speed turns, so the next message is routed as feedback.
     */
    private fun sendEagerResponse() {
        setLoadingVisible(false)
        isGivingFeedback = true
        isNormalSpeed = false
        isSpeakingSlowly = false
        val list = arrayListOf(
            RhythmChatItem(
                botname = true,
                textMessage = "I am eager to know how I can make myself better.",
                messageHeader = MediaDateUtils.getCurrentTime(),
                rhythmMsgType = RhythmMsgType.TEXT,
                isSpeak = true,
                outputContext = null,
                timestamp = System.currentTimeMillis()
            )
        )

        showMessages(list)
    }

    /**
     * Thanks the user, replays the saved last bot reply with its cached audio ids removed, and
     * marks the feedback option for removal from the options that reply brings back.
     */
    private fun sendFeedbackResponse() {
        setLoadingVisible(false)
        removeFeedbackOption = true
        val messages = arrayListOf<RhythmChatItem>()
        messages.addAll(parseBotMessage("Thank you for your feedback #BREAK# Let me repeat my last response"))
        val lastMessage = RhythmPrefs.getLastConversationMessage(layoutView.context)
        messages.addAll(parseBotMessage(extractCachedAudioIds(lastMessage)))
        showMessages(messages)
        isGivingFeedback = false
    }

    /**
     * Opens the slow turn; the "#SHOW-OPTION# Ok" suffix makes "Ok" the single offered reply.
     */
    private fun sendSpeakSlowlyResponse() {
        setLoadingVisible(false)
        isSpeakingSlowly = true
        isGivingFeedback = false
        isNormalSpeed = false
        val botMessages =
            buildMessages(
                "Sure I will speak a little slowly. If you later want me to speak at the normal speed just say, \u201cnormal speed\u201d #SHOW-OPTION# Ok",
                arrayListOf(), null
            )
        showMessages(botMessages)
    }

    /**
     * Closes the slow turn by replaying the saved last bot reply.
     */
    private fun sendRepeatLastResponse() {
        setLoadingVisible(false)
        val messages = arrayListOf<RhythmChatItem>()
        messages.addAll(parseBotMessage("Let me repeat my last response #BREAK#" + RhythmPrefs.getLastConversationMessage(layoutView.context)))
        showMessages(messages)
        isSpeakingSlowly = false
    }

    /**
     * Opens the normal speed turn, mirroring sendSpeakSlowlyResponse.
     */
    private fun sendNormalSpeedResponse() {
        setLoadingVisible(false)
        isNormalSpeed = true
        isGivingFeedback = false
        isSpeakingSlowly = false
        val botMessage = buildMessages(
            "I am so glad that you are feeling confident and want me to speak at the regular speed. Anytime you want me to speak slower just say, \u201cSpeak slowly\u201d #SHOW-OPTION# Ok",
            arrayListOf(), null
        )
        showMessages(botMessage)
    }

    /**
     * Closes the normal speed turn by replaying the saved last bot reply.
     */
    private fun sendRepeatAfterNormal() {
        setLoadingVisible(false)
        val messages = arrayListOf<RhythmChatItem>()
        messages.addAll(parseBotMessage("Let me repeat my last response #BREAK#" + RhythmPrefs.getLastConversationMessage(layoutView.context)))
        showMessages(messages)
        isNormalSpeed = false
    }

    /**
     * Callers pass a non-empty list, since element 0 is read for logging and contexts. Contexts of
     * the first item replace inputContexts; canned items carry null, which keeps the current ones.
     */
    private fun showMessages(messages: java.util.ArrayList<RhythmChatItem>) {
        Timber.d("RhythmChatMessage" + messages[0].textMessage)
        val initialSize = chatMessages.size
        // Items already shown leave the queue, and queue positions restart at 0.
        pendingChats.subList(0, minOf(chatItemsShown, pendingChats.size)).clear()
        chatItemsShown = 0
        val outputContext = messages[0].outputContext
        if (outputContext != null) {
            inputContexts = buildOutputContextsJson(outputContext)
        }
        Log.d("InputContexts : ", inputContexts.toString())
        // On the reply to a resume query the first item is dropped, and the repeat block built
        // next follows the rest.
        if (isResuming && messages.size > 0) {
            messages.removeAt(0)
        }
        // Repeat where we left
        val repeatChat = buildRepeatMessages()
        pendingChats.addAll(messages)
        pendingChats.addAll(repeatChat)
        // In typing mode all pending chats are shown at once
        if (layoutView.findViewById<RelativeLayout>(R.id.keyboardLayout)
                .visibility == View.VISIBLE
        ) {
            showPendingChats()
        } else {
            // Play the next one
            showNextPendingChat()
        }
        // buildRepeatMessages has already cleared isResuming by this point, so the contexts are
        // saved here, on a resume the ones it restored from preferences.
        if (!isResuming) {
            RhythmPrefs.setInputContexts(layoutView.context, inputContexts.toString())
        }
    }

    /**
     * Only on the first reply after a resume: adds an intro line, restores the saved contexts and
     * rebuilds the saved last message with the same name, cached-id and #BREAK# handling as
     * parseChatEntity, then clears isResuming. Saved contexts that fail to parse leave the current
     * ones in place.
     */
    private fun buildRepeatMessages(): ArrayList<RhythmChatItem> {
        val repeatChat = arrayListOf<RhythmChatItem>()
        if (isResuming) {
            isResuming = false
            repeatChat.add(
                RhythmChatItem(
                    botname = true,
                    textMessage = "Let me repeat where we left. My last message was: ",
                    messageHeader = MediaDateUtils.getCurrentTime(),
                    rhythmMsgType = RhythmMsgType.TEXT,
                    isSpeak = true,
                    outputContext = null,
                    timestamp = System.currentTimeMillis()
                )
            )
            try {
                val jsonInputContext: String = RhythmPrefs.getInputContexts(layoutView.context)
                inputContexts = JSONArray(jsonInputContext)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var lastMessage: String = RhythmPrefs.getLastConversationMessage(layoutView.context)
            if (lastMessage.contains("#pd-learners-name.learners-name")) {
                lastMessage = lastMessage.replace(
                    Regex("#pd-learners-name.learners-name"),
                    learnersName.toString()
                )
            }
            lastMessage = extractCachedAudioIds(lastMessage)
            if (lastMessage.contains("#BREAK#")) {
                val splitMesaages = Regex("#BREAK#").split(lastMessage, 0)
                splitMesaages.forEach { text ->
                    val contextRepeat = arrayListOf<RhythmChatItem>()
                    repeatChat.addAll(
                        buildMessages(
                            text,
                            contextRepeat,
                            parseOutputContexts(inputContexts, lastInteractionMode)
                        )
                    )
                }
            } else {
                val contextRepeat = arrayListOf<RhythmChatItem>()
                repeatChat.addAll(
                    buildMessages(
                        lastMessage,
                        contextRepeat,
                        parseOutputContexts(inputContexts, lastInteractionMode)
                    )
                )
            }
        }
        return repeatChat
    }

    /**
     * Turns a context array back into OutputContext items and adds the last interaction mode with
     * lifespan 2; [{"name":"a","lifespanCount":3}] with "mode-typed" gives a/3 and mode-typed/2.
     */
    private fun parseOutputContexts(
        inputContext: JSONArray,
        userEventContextName: String
    ): ArrayList<OutputContext> {
        val outputContexts = ArrayList<OutputContext>()
        val inputSize = inputContext.length()
        for (i in 0 until inputSize) {
            val jsonObject = inputContext.getJSONObject(i)
            val name = jsonObject.getString("name")
            val lifespanCount = jsonObject.getInt("lifespanCount")
            val contextItem = OutputContext(name, lifespanCount)
            outputContexts.add(contextItem)
        }
        outputContexts.add(OutputContext(userEventContextName, 2))
        return outputContexts
    }

    /**
     * The contexts go in as a JSON string, not a nested array; a put failure is printed and the
     * partly filled object is still returned.
     */
    private fun buildQueryJson(
        messageType: String,
        queryText: String,
        inputContext: JSONArray
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("messageType", messageType)
            json.put("queryText", queryText)
            json.put("inputContext", inputContext.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Appends {name, lifespanCount 2} to a copy of the contexts; calling it twice with the same
     * name adds two entries, and before any contexts exist nothing happens.
     */
    private fun addContextFromOption(optionName: String) {
        try {
            val jsonArray = JSONArray()
            val jsonObject = JSONObject()
            jsonObject.put("name", optionName)
            jsonObject.put("lifespanCount", 2)
            val size = inputContexts.length()
            for (i in 0 until size)
                jsonArray.put(inputContexts.get(i))
            jsonArray.put(jsonObject)
            inputContexts = jsonArray
            Timber.d("ActionType : $inputContexts")
        } catch (e: UninitializedPropertyAccessException) {
            // No input contexts received yet
        }
    }

    /**
     * A message starting with "j-" (any case) resets the contexts: pd-learners-name with lifespan
     * 1000 comes first, and every other existing context is listed with lifespan 0. Any other
     * message keeps the existing contexts with their lifespans, except names starting with
     * "https", and appends the sanitised audio reference with lifespan 2, so a sanitised
     * "https---x" added once is dropped on the next call while "NA" and session stamps stay.
     */
    private fun updateInputContexts(userEventContextName: String, audioUrl: String?) {
        if (userEventContextName.startsWith("j-", true)) {
            val json = JSONObject()
            val jsonArray2 = JSONArray()
            json.put("name", "pd-learners-name")
            json.put("lifespanCount", 1000)
            jsonArray2.put(json)
            val size = inputContexts.length()
            for (i in 0 until size) {
                val iJson = JSONObject()
                if (inputContexts.getJSONObject(i).get("name") != "pd-learners-name") {
                    iJson.put("name", inputContexts.getJSONObject(i).get("name"))
                    iJson.put("lifespanCount", 0)
                    jsonArray2.put(iJson)
                }
            }
            inputContexts = jsonArray2
        } else {
            val jsonArray1 = JSONArray()
            if (::inputContexts.isInitialized) {
                val sizec = inputContexts.length()
                for (i in 0 until sizec) {
                    val iJson = JSONObject()
                    // Contexts named after an audio url are dropped
                    if (!inputContexts.getJSONObject(i)
                            .get("name").toString().startsWith("https")
                    ) {
                        iJson.put("name", inputContexts.getJSONObject(i).get("name"))
                        iJson.put("lifespanCount", inputContexts.getJSONObject(i).get("lifespanCount"))
                        jsonArray1.put(iJson)
                    }
                }
            }
            // Append the audio context
            val lastContext = JSONObject()
            lastContext.put("name", sanitizeAudioUrl(audioUrl))
            lastContext.put("lifespanCount", 2)
            jsonArray1.put(lastContext)
            inputContexts = jsonArray1
        }
    }

    /**
     * Integer math: with a maximum of 15 the threshold is 15 * 50 / 100 = 7, so the toast shows
     * for volumes 0 to 6.
     */
    private fun checkVolumeLevel() {
        val am: AudioManager =
            layoutView.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) < am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 50 / 100) {
            Toast.makeText(layoutView.context, "Please increase device volume", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sends the socket init message and handles every bot reply: the error dialog is dismissed,
     * and a reply with items enables input, marks the demo as started, stores the reply time,
     * hides the loading row, saves the raw reply text as the last message unless it answers the
     * resume query, and queues the items.
     */
    private fun loadChatSession(user: User2) {
        checkVolumeLevel()
        viewModel.sendInitMessage(viewModel.initSocketJson(user))
        viewModel.chatEntity?.observe(this, Observer {
            it?.let {
                val context = parseChatEntity(it)
                try {
                    if (dialogFragment != null && dialogFragment!!.isAdded) {
                        dialogFragment?.dismiss()
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                if (context.size > 0) {
                    layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).isEnabled = true
                    layoutView.findViewById<ImageView>(R.id.type).isEnabled = true
                    if (isDemoApp) {
                        RhythmPrefs.setConversationState(layoutView.context, 0)
                    }
                    RhythmPrefs.setLastConversationTime(layoutView.context, Date().time)
                    setLoadingVisible(false)
                    if (!isResuming) {
                        RhythmPrefs.setLastConversationMessage(layoutView.context, it.fulfillmentText)
                    }
                    showMessages(context)
                }
            }
        })
    }

    /**
     * A new stamp per recording gives each attempt its own PCM file; the previous recorder is
     * stopped before the new one starts.
     */
    private fun startSpeechRecognition() {
        sessionStamp = System.currentTimeMillis().toString()
        speechRecognizer?.stop()
        speechRecognizer = VoiceRecorder(speechRecognitionListener)
        speechRecognizer?.start2()
    }

    /**
     * Full stop of voice input: besides what stopCountdown does, it hides the controls and shows
     * the mic button again.
     */
    fun stopSpeechInput() {
        if (activeRecorder == null) {
            return
        }
        stopSpeechRecognizer()
        countDownTimer?.cancel()
        countDownTimer = null
        layoutView.findViewById<Group>(R.id.groupRecording).visibility = View.GONE
        layoutView.findViewById<Group>(R.id.groupControls).visibility = View.GONE
        layoutView.findViewById<FloatingActionButton>(R.id.rhythmSpeakButton).show()
        speechResponseData?.removeObservers(this)
        speechResponseData = null
    }

    private fun stopSpeechRecognizer() {
        speechRecognizer?.stop()
        speechRecognizer = null
    }

    /**
     * hours is the total number of hours rather than hours within the day, so 26 hours 5 minutes
     * gives "1 days, 26 hours, 5 minutes ".
     */
    private fun getResumeDuration(): String {
        val d1 = Date()
        val duration = d1.time - RhythmPrefs.getLastConversationTime(layoutView.context)
        val hours = ((duration / (1000 * 60 * 60)).toInt())
        val minute = (((duration / (1000 * 60)) % 60).toInt())
        val days = (hours / 24)
        return "$days days, $hours hours, $minute minutes "
    }

    /**
     * Splits on #BREAK# and builds each part without contexts; null gives an empty list.
     */
    private fun parseBotMessage(message: String?): ArrayList<RhythmChatItem> {
        val botMessgae = arrayListOf<RhythmChatItem>()
        message?.let {
            if (message.contains("#BREAK#")) {
                Timber.d("BotMsgBreak : $message")
                val splitMesaages =
                    Regex("#BREAK#").split(message, 0)
                splitMesaages.forEach { text ->
                    buildMessages(text, botMessgae, null)
                }
            } else {
                buildMessages(message, botMessgae, null)
            }
        }
        return botMessgae
    }

    /**
     * The adapter shares the options list passed in, so later edits to options show up through
     * notifyDataSetChanged.
     */
    private fun setupOptionList(options: List<String>) {
        rhythmOptionAdapter = RhythmOptionAdapter(options)
        layoutView.findViewById<RecyclerView>(R.id.rhythmOptions).adapter = rhythmOptionAdapter
        if (rhythmOptionAdapter.itemCount > 0) {
            layoutView.findViewById<RecyclerView>(R.id.rhythmOptions).scrollToPosition(0)
        }
    }

    private fun setupChatList() {
        rhythmChatAdapter = RhythmChatAdapter(chatMessages)
        // With no item animator, inserts and removals in the chat appear without animation.
        layoutView.findViewById<RecyclerView>(R.id.rhythmChatList).itemAnimator = null
        layoutView.findViewById<RecyclerView>(R.id.rhythmChatList).adapter = rhythmChatAdapter
    }

    /**
     * The adapter is notified only when something was actually removed.
     */
    private fun clearOptions() {
        if (options.size > 0) {
            options.clear()
            rhythmOptionAdapter.notifyDataSetChanged()
        }
    }

    private fun showSpeakNowToast() {
        Toast.makeText(layoutView.context, "Speak Now", Toast.LENGTH_SHORT).apply {
            // The prompt appears at the top centre of the screen.
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every other method reads its views through layoutView, so they all rely on this having
        // run first.
        layoutView = inflater.inflate(R.layout.fragment_bot_rhythm, container, false)
        return layoutView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Back leaves the chat at once while the bot's page is the one shown; otherwise the lesson chat decides. */
    fun canExit() = isResumed
}
