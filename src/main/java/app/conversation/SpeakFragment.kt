/*
 * Shows a spoken-answer question. It binds the current question's instruction and first content
 * text, plays that content's audio, and opens the platform speech recognizer when the speak area
 * is tapped. The recognizer's matches come back through onActivityResult, and the first match is
 * posted on EventBus as a one-option QuestionAttemptEvent carrying the elapsed time. Skipping, or
 * a refused permission for which a rationale is shown, posts a QuestionEvent instead. The fragment
 * is registered on EventBus only between onResume and onPause, and AudioStateEvent codes drive the
 * play button icon, the pulse animation and the loading dots.
 */
package app.conversation

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import listeners.onClick
import dialogs.PermissionDeniedDialog
import com.talveren.app.R.id as ViewIds
import app.speech.AudioPlayer
import app.events.AudioStateEvent
import app.events.QuestionAttemptEvent
import app.events.QuestionEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionContent
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.languageNameToLocaleTag
import com.talveren.app.presentation.common.views.VectorCompatTextView
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

public class SpeakFragment : BaseQuestionFragment() {

	/**
	 * Request code for the recognizer activity; onActivityResult handles only results that carry
	 * this code.
	 */
	private val speechRequestCode = 1
	private var question: Question? = null
	/**
	 * Set from the inflated view in onCreateView; playAudio reads filesDir from it.
	 */
	private var m_context: Context? = null
	private var options: MutableList<QuestionOption> = mutableListOf()
	private var recognizedMatches: ArrayList<String>? = null

	/**
	 * Taken when the fragment instance is constructed, not when the view appears, so elapsed times
	 * include any time before binding.
	 */
	private var startTimeMillis = System.currentTimeMillis()

	/**
	 * Passed to requestPermissionsWithCode when asking for RECORD_AUDIO.
	 */
	private val permissionRequestCode = 151
	private val audioRequestCode = 101
	private val recordAudioPermission = Manifest.permission.RECORD_AUDIO

	private fun hasRecordAudioPermission(): Boolean {
		return ContextCompat.checkSelfPermission(
				requireContext(),
				recordAudioPermission
		) == PackageManager.PERMISSION_GRANTED
	}

	/**
	 * The context argument is never read; only the permission array and permissionRequestCode are
	 * passed on.
	 */
	fun requestRecordAudioPermission(context: Context?) {
		// permission has not been granted.
		requestPermissionsWithCode(
				arrayOf(recordAudioPermission),
				permissionRequestCode
		)
	}

	/**
	 * Does nothing when the match list or the question is null. The attempt is posted 200 ms later
	 * on the main thread, with result[0], the recognizer's first match, as the only option, with
	 * id 0, in a fresh option list.
	 */
	private fun submitRecognizedMatches(result: ArrayList<String>?) {
		val q = this.question
		if (result == null || q == null) return
		Timber.d("Questions " + q)

		val timer = Handler(Looper.getMainLooper())
		timer.postDelayed({
			options = mutableListOf()
			options.add(
					0,
					QuestionOption(
							0,
							null,
							result[0],
							null,
							null,
							null
					)
			)
			// elapsedMillis() runs inside the delayed block, so the reported duration includes the
			// 200 ms wait.
			EventBus.getDefault()
					.post(
							QuestionAttemptEvent(
									q,
									options,
									elapsedMillis()
							)
					)
		}, 200)

	}

	/**
	 * Milliseconds since startTimeMillis, converted with toInt; for example, a start of 1000 and a
	 * current time of 4500 give 3500.
	 */
	private fun elapsedMillis(): Int {
		val currentTimeMillis = System.currentTimeMillis()
		val difference: Int = (currentTimeMillis - startTimeMillis).toInt()
		Timber.d("DurationInMilis " + difference)
		return difference
	}

	/**
	 * Returns without binding anything when currentQuestion() is null. Otherwise it stores the
	 * question in the field that the skip, permission and result callbacks read later, and it uses
	 * only content[0].
	 */
	private fun bindQuestion() {
		val q = this.currentQuestion() ?: return
		question = q

		val instruction = layoutView!!.findViewById<VectorCompatTextView>(ViewIds.instruction)
		instruction.setText(q.instruction)

		val content = layoutView!!.findViewById<TextView>(ViewIds.speakText)
		content.setText(q.content[0].text)

		val startSpeakImage = layoutView!!.findViewById<LinearLayout>(ViewIds.speak)

		// With permission, the recognizer starts at once; without it, a permission request is
		// made, and onPermissionsGranted builds the same intent.
		startSpeakImage.onClick(task = {
			if (hasRecordAudioPermission()) {
				q.let {
					val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					intent.putExtra(
							RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
					)
					// EXTRA_LANGUAGE and EXTRA_LANGUAGE_PREFERENCE both come from targetLanguage
					// through languageNameToLocaleTag; a null targetLanguage puts a null value.
					intent.putExtra(
							RecognizerIntent.EXTRA_LANGUAGE,
							it.content[0].targetLanguage?.let { it1 ->
								it1.languageNameToLocaleTag()
							}
					)
					intent.putExtra(
							RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
							it.content[0].targetLanguage?.let { lang ->
								lang.languageNameToLocaleTag()
							}
					)
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak")
					// "text" is a custom key, not a RecognizerIntent constant, and carries the
					// sentence shown to the user.
					intent.putExtra("text", it.content[0].text)
					// The exception is thrown when no activity can handle the recognizer intent;
					// it is only logged, so a tap then does nothing visible.
					try {
						startActivityForResult(intent, speechRequestCode)
					} catch (e: ActivityNotFoundException) {
						Timber.d("Sorry your device not supported")
					}
				}
			} else {
				// Request the missing permission.
				requestRecordAudioPermission(context)
			}
		})

		// Skip stops any audio while the play button is visible, then posts QuestionEvent for the
		// stored question.
		val previewQuestion = layoutView!!.findViewById<TextView>(ViewIds.skip)
		previewQuestion.setOnClickListener {
			val fab = layoutView!!.findViewById<FloatingActionButton>(ViewIds.soundMe)
			if (fab != null && fab.visibility == View.VISIBLE)
				audioPlayer.stopCurrentAudio()

			EventBus.getDefault().post(QuestionEvent(this.question!!))
		}

		// The play button is looked up 200 ms after binding. The toggle listener and the one
		// automatic playback are set up only if the button is visible then.
		val timer = Handler(Looper.getMainLooper())
		timer.postDelayed({

			val fab = layoutView!!.findViewById<FloatingActionButton>(ViewIds.soundMe)
			if (fab != null && fab.visibility == View.VISIBLE) {
				fab.setOnClickListener {
					// The icon swaps at once here. onPlayAudio swaps it again when the player
					// reports its state.
					if (audioPlayer.player.isPlaying) {
						audioPlayer.stopCurrentAudio()
						layoutView!!
								.findViewById<FloatingActionButton>(ViewIds.soundMe)
								.setImageResource(
										R.drawable.ic_play
								)

					} else {
						layoutView!!
								.findViewById<FloatingActionButton>(ViewIds.soundMe)
								.setImageResource(
										R.drawable.ic_pause_white
								)

						playAudio(this.question!!.content[0])
					}
				}

				//auto start
				playAudio(this.question!!.content[0])
			}
		}, 200)

	}

	/**
	 * The guard checks the fragment's context, but the files directory comes from m_context. The
	 * audio reference, that directory as a string, and true are handed to AudioPlayer.
	 */
	private fun playAudio(questionContent: QuestionContent) {
		if (context != null) {
			audioPlayer.playAudio(
					questionContent.audio,
					m_context?.filesDir.toString(),
					true
			)
		}
	}

	/**
	 * Assigned in onCreateView and read by every view lookup; any access before onCreateView
	 * throws UninitializedPropertyAccessException.
	 */
	lateinit var layoutView: View

	@Inject
	lateinit var audioPlayer: AudioPlayer

	override fun onViewCreated(
			view: View,
			savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		// Binding happens after the view exists, so the findViewById calls on layoutView can
		// resolve.
		bindQuestion()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {

		layoutView = inflater.inflate(
				R.layout.fragment_speak,
				container, false
		)
		m_context = layoutView.context

		return layoutView
	}

	/**
	 * Stops playback and unregisters. Together with the registration in onResume, this means audio
	 * events reach the fragment only while it is resumed.
	 */
	override fun onPause() {
		if (audioPlayer != null) {
			audioPlayer.stopCurrentAudio()
		}
		EventBus.getDefault().unregister(this)
		super.onPause()
	}

	/**
	 * Runs on the main thread. Each state code is compared with the constants below; any other
	 * code leaves the views unchanged. Playing shows the pause icon, an endlessly repeating pulse
	 * and hidden dots. Played and error show the play icon, stop the pulse and hide the dots.
	 * Loading clears the icon and shows the dots.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onPlayAudio(audioEvent: AudioStateEvent) {

		if (audioEvent.state == audioPlayingEvent) {
			Timber.d("Audio is playing")
			val animation1 =
					AnimationUtils.loadAnimation(
							context,
							R.anim.pulse
					)
			// The pulse repeats until a played or error event clears it.
			animation1.repeatCount = Animation.INFINITE
			layoutView.findViewById<FloatingActionButton>(ViewIds.soundMe)
					.setImageResource(
							R.drawable.ic_pause_white
					)
			requireView().findViewById<ImageView>(ViewIds.audioPulse)
					.startAnimation(
							animation1
					)
			val dots =
					layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress)
			dots.clearAnimation()
			dots.visibility = View.INVISIBLE
		} else if (audioEvent.state == audioPlayedEvent) {
			Timber.d("Audio played")
			layoutView.findViewById<FloatingActionButton>(ViewIds.soundMe)
					.setImageResource(
							R.drawable.ic_play
					)
			requireView().findViewById<ImageView>(ViewIds.audioPulse).clearAnimation()

			val dots =
					layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress)
			dots.clearAnimation()
			dots.visibility = View.INVISIBLE
		} else if (audioEvent.state == audioErrorEvent) {
			layoutView.findViewById<FloatingActionButton>(ViewIds.soundMe)
					.setImageResource(
							R.drawable.ic_play
					)
			requireView().findViewById<ImageView>(ViewIds.audioPulse).clearAnimation()

			val dots =
					layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress)
			dots.clearAnimation()
			dots.visibility = View.INVISIBLE

			Timber.d("Audio Error")
		} else if (audioEvent.state == audioLoadingEvent) {
			layoutView.findViewById<FloatingActionButton>(ViewIds.soundMe)
					.setImageResource(
							0
					)
			val dots =
					layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress)
			dots.visibility = View.VISIBLE
		}
	}

	/***** loading status ****/
	private val audioErrorEvent = 12

	/**
	 * These codes, and audioErrorEvent above, are the values onPlayAudio compares with
	 * AudioStateEvent.state.
	 */
	private val audioPlayingEvent = 15
	private val audioPlayedEvent = 18
	private val audioLoadingEvent = 19

	override fun onResume() {
		super.onResume()
		EventBus.getDefault().register(this)
	}

	/**
	 * When a rationale applies, the question is skipped: after 200 ms any audio stops and
	 * QuestionEvent is posted, and nothing happens if no question is bound. Otherwise
	 * PermissionDeniedDialog is shown.
	 */
	override fun showPermissionRationale(
			requestedPermissions: Array<String>,
			requestCode: Int,
			shouldShowRationale: Boolean
	) {
		if (shouldShowRationale) {
			Timber.d("Hello permission Denied")
			if (question != null) {
				val timer = Handler(Looper.getMainLooper())
				timer.postDelayed({

					val fab = layoutView!!.findViewById<FloatingActionButton>(ViewIds.soundMe)
					if (fab != null && fab.visibility == View.VISIBLE) {
						audioPlayer.stopCurrentAudio()
					}
					EventBus.getDefault().post(QuestionEvent(question!!))
				}, 200)
			}
		} else {
			PermissionDeniedDialog(requireContext()).show()
		}

	}

	/**
	 * The request code is not checked. The intent matches the one in the tap handler, but audio is
	 * stopped first when the play button is visible; with no stored question, nothing happens.
	 */
	override fun onPermissionsGranted(requestedPermissions: Array<String>, requestCode: Int) {
		question?.let {
			val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
			intent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
			)
			intent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE,
					it.content[0].targetLanguage?.let { it1 ->
						it1.languageNameToLocaleTag()
					}
			)
			intent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
					it.content[0].targetLanguage?.let { lang ->
						lang.languageNameToLocaleTag()
					}
			)
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak")
			intent.putExtra("text", it.content[0].text)
			try {
				val fab = layoutView.findViewById<FloatingActionButton>(ViewIds.soundMe)
				if (fab != null && fab.visibility == View.VISIBLE) {
					audioPlayer.stopCurrentAudio()
				}
				startActivityForResult(intent, speechRequestCode)
			} catch (e: ActivityNotFoundException) {
				Timber.d("Sorry your device not supported")
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		when (requestCode) {
			speechRequestCode -> {
				// A cancelled or failed recognition posts nothing, so the question stays open for
				// another try.
				if (resultCode == Activity.RESULT_OK && null != data) {
					recognizedMatches =
							data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
					Timber.d("Hello Matches: " + recognizedMatches.toString())

					// run is reached only for a non-null list, so a result without EXTRA_RESULTS
					// submits nothing.
					recognizedMatches?.run {
						this@SpeakFragment.submitRecognizedMatches(this)
					}
				}
			}
		}
	}

}
