package app.feedback

import app.events.NextQuestionEvent
import org.greenrobot.eventbus.EventBus

/** Takes the frame between two questions when an ad is due; Next goes straight to the next question. */
class NextQuestionFragment : FeedbackFragment() {
    override fun onNext() = EventBus.getDefault().post(NextQuestionEvent())
}
