package app.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.events.AgreeToCommunityTermsEvent
import app.events.SaveUserCommunityLanguageEvent
import app.language.LanguageDialog
import app.language.WelcomeDialog
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UpdateUser
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.community.CommunityFragment
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Community tab. A user who has not agreed to the community terms sees them (WelcomeDialog),
 * then picks the community languages (LanguageDialog); each step is saved on the user before the
 * next. A user who has agreed goes straight to the feed.
 */
class CommunityTermsFragment : BaseFragment() {

    @Inject
    lateinit var getUser: GetUser

    @Inject
    lateinit var updateUser: UpdateUser

    private var user: User? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_community_terms, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getUser(GetUser.Param(false)).observe(viewLifecycleOwner) { result ->
            user = (result as? Result.Success)?.data
            show(if (user?.agreedToCommunityPolicy == true) CommunityFragment() else WelcomeDialog())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun agreeToCommunityTerms(event: AgreeToCommunityTermsEvent) {
        save(user?.copy(agreedToCommunityPolicy = true)) { show(LanguageDialog()) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userCommunityLanguage(event: SaveUserCommunityLanguageEvent) {
        save(user?.copy(userCommunityLanguage = event.languageList)) { show(CommunityFragment()) }
    }

    /** Saves [changed] on the server, then runs [next]; a failed save shows an error and stays. */
    private fun save(changed: User?, next: () -> Unit) {
        if (changed == null) return showError()
        updateUser(changed).observe(viewLifecycleOwner) { result ->
            if ((result as? Result.Success)?.data == true) {
                user = changed
                next()
            } else showError()
        }
    }

    private fun show(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.communityTermsContainer, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }
}
