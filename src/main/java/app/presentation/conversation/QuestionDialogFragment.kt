package app.presentation.conversation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.events.QuestionEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.presentation.common.loadPostImage
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** A grammar learning card shown full screen over the chat; Next closes it and moves the chat on from the question. */
class QuestionDialogFragment : DialogFragment() {

    private var question: Question? = null

    fun setQuestion(question: Question) { this.question = question }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_image_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = question?.content?.firstOrNull()
        view.findViewById<TextView>(R.id.instruction).text = question?.instruction
        view.findViewById<TextView>(R.id.questionText).text = content?.text
        view.findViewById<TextView>(R.id.tvTranslation).text = content?.sourceText
        view.findViewById<TextView>(R.id.tvTranslationAns).text = content?.targetText
        val image = view.findViewById<ImageView>(R.id.civImage)
        if (content?.image.isNullOrBlank()) image.visibility = View.GONE else image.loadPostImage(content?.image!!)
        view.findViewById<View>(R.id.fabPlay).visibility = View.GONE
        view.findViewById<View>(R.id.buttonNext).apply {
            visibility = View.VISIBLE
            onClick { dismiss() }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        question?.let { EventBus.getDefault().post(QuestionEvent(it)) }
    }
}
