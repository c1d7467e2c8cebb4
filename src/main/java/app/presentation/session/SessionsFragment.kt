/*
 * Fragment that only inflates fragment_sessions; it holds no state or logic of its own.
 */
package app.presentation.session

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talveren.app.R

/**
 *
 * This class describes about sessions
 *
 */
class SessionsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sessions, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
