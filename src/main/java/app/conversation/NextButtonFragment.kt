/*
 * The whole view is one Button built in code, so showNextButton reveals it through the root view.
 * The bus subscription only exists between onResume and onPause.
 */
package app.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.events.QuestionEvent
import app.events.ShowNextButtonEvent
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The Next button of a learning card: hidden until ShowNextButtonEvent; a tap moves on from the card's question. */
class NextButtonFragment : BaseQuestionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply {
            setText(R.string.next)
            visibility = View.GONE
            // If no question is set, a tap posts nothing.
            setOnClickListener { currentQuestion()?.let { EventBus.getDefault().post(QuestionEvent(it)) } }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNextButton(event: ShowNextButtonEvent) {
        view?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // A ShowNextButtonEvent posted while this fragment is paused is not delivered to it,
        // because it is not registered then. In that case the button stays hidden.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }
}
