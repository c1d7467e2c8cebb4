/*
 * Shows a profile stats screen with the user's header details, correct-answer count, module list
 * and profile-completion progress, all fed by LiveData from an injected ProfileViewModel. onCreate
 * loads click sounds and wires the back button, then asks the view model to refresh before init
 * registers observers. The view-state observer switches between loading, content and error
 * layouts. The user observer fills the header and only then subscribes to correct answers and
 * modules. The back, edit-profile and settings actions each start another activity and finish this
 * one, and the SoundPool built at start is released in onDestroy.
 */
package com.talveren.app.presentation.profile

import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.intent.IntentHelper
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils

import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity
import com.talveren.app.presentation.settings.SettingsActivity

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

import profile.ModuleAdapter
import profile.ProfileViewModel
import profile.ProfileViewState

import timber.log.Timber

class ProfileStatsActivity : BaseActivity() {

    /**
     * Must be injected before onCreate calls refresh, since reading an uninitialized lateinit
     * property throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModel: ProfileViewModel
    /**
     * Holds the latest correct-question count; it is written by the correctQuestions observer and
     * then displayed.
     */
    private var score: Int = 0
    private var soundPool: SoundPool? = null
    /**
     * These are sample ids returned by SoundPool.load, and they become null if soundPool is null
     * when loading.
     */
    private var backSoundId: Int? = 0
    private var clickSoundId: Int? = 0
    private var startSoundId: Int? = 0
    /**
     * Stays false until the load listener reports a sample with status 0, and playClickSound does
     * nothing until then.
     */
    private var soundLoaded: Boolean = false
    /**
     * One adapter lives for the whole activity; init attaches it to the RecyclerView and the
     * modules observer feeds it.
     */
    private val adapter = ModuleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_stats)
        emptyHook()
        loadSounds()

        val backButton: ImageView = findViewById(ViewIds.imageBack)
        backButton.onClick {
            onBackPressed()
        }

        // Refresh runs before init subscribes, which still works because LiveData hands its latest
        // value to an observer when it starts observing.
        viewModel.refresh()
        init()
    }

    /**
     * Super is not called; the screen plays the back sound, opens the dashboard explicitly and
     * finishes itself.
     */
    override fun onBackPressed() {
        backSoundId?.let { playClickSound(it) }
        IntentHelper.startActivity(this, DashboardActivity::class.java, emptyArray())
        finish()
    }

    override fun onDestroy() {
        soundPool?.let {
            if (it != null) it.release()
        }
        super.onDestroy()
    }

    /**
     * The play arguments are left and right volume 1, priority 1, loop 0 for a single play, and
     * rate 1 for normal speed.
     */
    private fun playClickSound(id: Int) {
        if (soundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(id, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun loadSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        clickSoundId = soundPool?.load(this, R.raw.normal_click, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)
        // The listener fires once per loaded sample, so three calls are expected, and each failing
        // sample shows its own toast.
        soundPool?.setOnLoadCompleteListener { soundPool1, sampleId, status ->
            if (status == 0) {
                soundLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()

            }
        }
    }

    private fun init() {
        // Null states are ignored, so the layout keeps whatever visibility it last had.
        viewModel.getViewState().observe(this) { state ->
            if (state != null) {
                applyUiState(state)
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerModules).apply {
            // A GridLayoutManager with a span count of 1 lays the modules out as a single column.
            layoutManager = GridLayoutManager(this@ProfileStatsActivity, 1)
            adapter = this@ProfileStatsActivity.adapter
            // Disabling nested scrolling lets the list scroll together with its outer container
            // instead of on its own.
            isNestedScrollingEnabled = false
        }

        viewModel.user.observe(this) { user ->
            if (user != null) {

                Timber.d(user.name.toString())

                findViewById<TextView>(ViewIds.textCoins).text = user.coins.toString()
                user.imageUrl?.let { findViewById<CircleImageView>(ViewIds.ivProfilePhoto).loadImage(it) }
                findViewById<TextView>(ViewIds.textName).text = user.name.toString()

                // A null or blank phone hides the field entirely, rather than showing empty text.
                if (user.phone.isNullOrBlank()){
                    findViewById<TextView>(ViewIds.textPhone).visibility = View.GONE
                }
                else{
                    findViewById<TextView>(ViewIds.textPhone).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.textPhone).text = user.phone.toString()
                }
                findViewById<TextView>(ViewIds.textCorrectAnswerLabel).text = getString(R.string.correct_answer)

                // Each user emission subscribes again, so existing observers are removed first;
                // without this every user update would stack another callback.
                viewModel.correctQuestions.removeObservers(this)
                viewModel.correctQuestions.observe(this) { correctQuestions ->
                    if (correctQuestions != null) {
                        score = correctQuestions
                        findViewById<TextView>(ViewIds.textCorrectAnswerCount).text = score.toString()
                    }
                }

                // The modules observer is reset for the same reason as correctQuestions, so
                // setModules runs only once per modules emission.
                viewModel.modules.removeObservers(this)
                viewModel.modules.observe(this) { modules ->
                    if (modules != null) {
                        adapter.setModules(modules)
                    }
                }
                // Completion progress is recomputed on every user emission.
                updateProfileProgress(user)
            }
        }

        val refreshButton: VectorCompatButton = findViewById(ViewIds.buttonRetry)
        refreshButton.onClick {
            viewModel.refresh()
        }

        val completeProfileButton: VectorCompatButton = findViewById(ViewIds.buttonEditProfile)
        // Both this button and settings finish the screen, so returning later recreates it and
        // refreshes again.
        completeProfileButton.onClick {
            IntentHelper.startActivity(this@ProfileStatsActivity, ProfileCompletionActivity::class.java, emptyArray())
            finish()
        }
        val settingsButton: ImageView = findViewById(ViewIds.imageSettings)
        settingsButton.onClick {
            IntentHelper.startActivity(this@ProfileStatsActivity, SettingsActivity::class.java, emptyArray())
            finish()
        }
    }
    private fun updateProfileProgress(user: User) {
        // Ten profile fields; each filled one adds 10% to the progress.
        var filledCount = 0
        // Age counts only when it is non-null and non-zero. For example, seven filled fields give
        // 7 * 100 / 10 = 70, so progress is always a multiple of 10 from 0 to 100.
        if (!user.name.isNullOrEmpty()) filledCount++
        if (!user.phone.isNullOrEmpty()) filledCount++
        if (!user.email.isNullOrEmpty()) filledCount++
        if (!user.imageUrl.isNullOrEmpty()) filledCount++
        if (user.age != null && user.age != 0) filledCount++
        if (!user.gender.isNullOrEmpty()) filledCount++
        if (!user.city.isNullOrEmpty()) filledCount++
        if (!user.facebookToken.isNullOrEmpty()) filledCount++
        if (!user.googleToken.isNullOrEmpty()) filledCount++
        if (!user.profession.isNullOrEmpty()) filledCount++

        val profilePercentage = ((filledCount * 100) / 10).toInt()
        // Max is set to 100 so that the percentage maps directly onto the bar.
        findViewById<ProgressBar>(ViewIds.progressProfile).max = 100
        findViewById<ProgressBar>(ViewIds.progressProfile).progress = profilePercentage

        // The complete message appears only when all ten fields are filled; in both branches the
        // button stays visible and only its label changes.
        if (filledCount == 10) {
            findViewById<TextView>(ViewIds.textProfileMessage).text =
                getString(R.string.profile_complete_message)
            findViewById<VectorCompatButton>(ViewIds.buttonEditProfile).text = getString(R.string.edit_profile)
            findViewById<VectorCompatButton>(ViewIds.buttonEditProfile).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.textProfileMessage).text =
                getString(R.string.profile_incomplete_message)
            findViewById<VectorCompatButton>(ViewIds.buttonEditProfile).text =
                getString(R.string.complete_profile)
            findViewById<VectorCompatButton>(ViewIds.buttonEditProfile).visibility = View.VISIBLE
        }

        // The card is revealed only after its progress, message and button have been set.
        findViewById<CardView>(ViewIds.cardProfileCompletion).visibility = View.VISIBLE
    }

    /**
     * Loading and error are applied independently in that order. With showLoading false and
     * showError true, the content is first made visible and then mostly hidden, leaving
     * layoutContent visible to host the no-internet layout. With both true, the loading overlay
     * and the error layout show together.
     */
    private fun applyUiState(state: ProfileViewState) {
        if (state.showLoading) {
            findViewById<RelativeLayout>(ViewIds.layoutLoading).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.layoutLoading).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.layoutProfileInfo).visibility = View.VISIBLE

            findViewById<CircleImageView>(ViewIds.ivProfilePhoto).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.textName).visibility = View.VISIBLE

            findViewById<RecyclerView>(ViewIds.recyclerModules).visibility = View.VISIBLE
            findViewById<CardView>(ViewIds.cardStats).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.layoutContent).visibility = View.VISIBLE
            findViewById<CardView>(ViewIds.cardDetails).visibility = View.VISIBLE
        }

        if (state.showError) {
            findViewById<RecyclerView>(ViewIds.recyclerModules).visibility = View.GONE
            findViewById<CardView>(ViewIds.cardStats).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.layoutContent).visibility = View.VISIBLE

            findViewById<CardView>(ViewIds.cardDetails).visibility = View.GONE

            findViewById<CircleImageView>(ViewIds.ivProfilePhoto).visibility = View.GONE
            findViewById<TextView>(ViewIds.textName).visibility = View.GONE

            findViewById<LinearLayout>(ViewIds.layoutProfileInfo).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.layoutNoInternet).visibility = View.VISIBLE

            // The error picture is loaded from a drawable resource each time an error state
            // arrives.
            findViewById<ImageView>(ViewIds.imageViewNoInternet).loadResourceImage(R.drawable.ic_internet_error)
        }
        else{
            // Any state without an error hides the no-internet layout, even while loading.
            findViewById<LinearLayout>(ViewIds.layoutNoInternet).visibility = View.GONE
        }
    }
}
