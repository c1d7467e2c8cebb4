/*
 * Shows the community welcome screen and turns its Continue button into the agreement step. Once
 * the view exists, the button is given its light blue background, enabled, and wired to post
 * AgreeToCommunityTermsEvent on the default EventBus. Whatever subscribes there decides what
 * follows, and the fragment keeps no state beyond the inflated view.
 */
package app.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import listeners.onClick
import app.events.AgreeToCommunityTermsEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource

class WelcomeDialog : BaseFragment() {

    lateinit var layoutView: View

    /**
     * Uses requireView(), so it is only called from onViewCreated, after onCreateView has returned
     * the layout.
     */
    private fun setupContinueButton() {
        requireView().findViewById<Button>(ViewIds.buttonContinue).backgroundResource =
            R.drawable.light_blue_button_background
        requireView().findViewById<Button>(ViewIds.buttonContinue).apply {
            isEnabled = true
            onClick {
                EventBus.getDefault().post(AgreeToCommunityTermsEvent())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutView = inflater.inflate(R.layout.dialog_welcome_community, container, false)

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContinueButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
