/*
 * Builds its list view in code from the dialogues set before it is created. A PositionEvent for a
 * row's index plays that line. The dialog listens to the event bus only while resumed.
 */
package app.conversation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.PositionEvent
import app.speech.AudioPlayer
import com.talveren.app.domain.entities.course.Dialogue
import dagger.android.support.DaggerDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialogue.ChatAdapter
import javax.inject.Inject

/** A list of dialogue lines; a tap on a line plays its audio. */
class AudioPlayerDialog : DaggerDialogFragment() {

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Read once in onCreateView; setting it later does not change the list shown.
     */
    var dialogues: List<Dialogue> = emptyList()

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ChatAdapter(dialogues.toMutableList())
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(event: PositionEvent) {
        // getOrNull ignores an index outside the list.
        dialogues.getOrNull(event.position)?.let { audioPlayer.playAudio(it.audio, requireContext().filesDir.toString(), true) }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        // Audio stops before unregistering, so nothing keeps playing once the dialog leaves the
        // front.
        audioPlayer.stopCurrentAudio()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }
}
