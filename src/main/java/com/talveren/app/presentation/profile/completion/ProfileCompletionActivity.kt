/*
 * Turns the current user into seven RewardedField rows for RewardedFieldAdapter, rebuilding the
 * list and caching the user each time currentUser emits. An edit arrives as an UpdateFieldEvent
 * over EventBus, which is heard only between onResume and onPause, and goes to updateField with
 * the cached user. The view model's state then drives the spinner, a coins toast, analytics
 * logging and an error toast. Each of these is a one-shot event read with getContentIfNotHandled,
 * so it fires once even when the state is delivered again.
 */
package com.talveren.app.presentation.profile.completion

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.UpdateFieldEvent
import app.profile.rewarded.ProfileCompletionViewModel
import app.profile.rewarded.ProfileCompletionViewState
import app.profile.rewarded.RewardedFieldAdapter
import com.talveren.app.R
import com.talveren.app.domain.entities.user.RewardedField
import com.talveren.app.domain.entities.user.RewardedFieldType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * Lists the profile's fields; filling an empty one saves it and awards its coins
 * (ProfileCompletionViewModel, UpdateRewardedField). Filled fields show as claimed.
 */
class ProfileCompletionActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: ProfileCompletionViewModel

    private val adapter = RewardedFieldAdapter()
    /**
     * The latest user from currentUser. It is null until the first emission and is passed to
     * updateField as it is.
     */
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_completion)
        emptyHook()
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.recyclerFields).apply {
            layoutManager = LinearLayoutManager(this@ProfileCompletionActivity)
            adapter = this@ProfileCompletionActivity.adapter
        }
        viewModel.getViewStateLiveData().observe(this) { render(it) }
        // currentUser is nullable. When it is null no observer is attached, the list stays empty
        // and user stays null.
        viewModel.currentUser?.observe(this) { current ->
            user = current
            current?.let { adapter.setItems(fieldsOf(it)) }
        }
    }

    private fun render(state: ProfileCompletionViewState) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (state.showLoading) View.VISIBLE else View.GONE
        // A toast appears only for a positive count. For example, 5 fills x_coins_awarded with 5,
        // and 0 shows nothing.
        state.fieldUpdatedEvent?.getContentIfNotHandled()?.let { coins ->
            if (coins > 0) Toast.makeText(this, getString(R.string.x_coins_awarded, coins), Toast.LENGTH_SHORT).show()
        }
        // Each event in the delivered list is logged to analyticsTracker once, with its name and
        // properties.
        state.logAnalyticsEvent?.getContentIfNotHandled()?.forEach {
            analyticsTracker.logEvent(it.eventName, it.properties)
        }
        if (state.showErrorEvent?.getContentIfNotHandled() == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The list order is the on-screen order. Age is the only non-text value: it becomes a string,
     * or null when unset.
     */
    private fun fieldsOf(user: User) = listOf(
        RewardedField(getString(R.string.profile_field_name), RewardedFieldType.NAME, user.name),
        RewardedField(getString(R.string.profile_field_email), RewardedFieldType.EMAIL, user.email),
        RewardedField(getString(R.string.profile_field_mobile), RewardedFieldType.MOBILE_NUMBER, user.phone),
        RewardedField(getString(R.string.profile_field_age), RewardedFieldType.AGE, user.age?.toString()),
        RewardedField(getString(R.string.profile_field_gender), RewardedFieldType.GENDER, user.gender),
        RewardedField(getString(R.string.profile_field_city), RewardedFieldType.CITY, user.city),
        RewardedField(getString(R.string.profile_field_profession), RewardedFieldType.PROFESSION, user.profession)
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFieldUpdated(event: UpdateFieldEvent) {
        // A null new value is sent as an empty string. This observer ignores the result, so what
        // the screen shows comes from the view state observer.
        viewModel.updateField(event.field.type, event.newValue ?: "", user).observe(this) { }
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
