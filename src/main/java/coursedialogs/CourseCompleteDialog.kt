/*
 * A dialog fragment that inflates its layout without attaching it to the container and turns the
 * claim button into one ClaimRewardEvent on the default EventBus.
 */
package coursedialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.events.ClaimRewardEvent
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus

/** The whole course is done: the learner claims the free session it earned (ClaimRewardEvent). */
class CourseCompleteDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_course_complete, container, false).apply {
            findViewById<Button>(R.id.buttonClaimReward).setOnClickListener {
                // The event is posted before dismiss, so the claim goes out even though the dialog
                // closes in the same tap.
                EventBus.getDefault().post(ClaimRewardEvent())
                dismiss()
            }
        }
}
