/*
 * Shows the units of a custom module in an animated list and drives the screen from the view
 * model's LiveData. The module feeds handleModule, and view states feed handleUiState for loading,
 * error, navigation and lesson start. Taps on lessons arrive as EventBus LessonSelectedEvent while
 * the screen is resumed and go to viewModel.startLesson; the resulting startLessonEvent opens
 * LessonActivity. Button sounds are loaded into a SoundPool at creation and play only after a load
 * callback reports success. Back navigation always opens the dashboard and finishes this screen.
 */
package com.talveren.app.presentation.module.custom

import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import listeners.onClick
import app.events.LessonSelectedEvent
import app.intent.IntentHelper
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.lesson.LessonActivity
import kotlinx.android.synthetic.main.activity_conversation.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import ui.custommodule.CustomModuleViewModel
import ui.custommodule.CustomModuleViewState
import ui.custommodule.UnitAdapter
import javax.inject.Inject

class CustomModuleActivity : BaseActivity() {
    @Inject
    lateinit var viewModel: CustomModuleViewModel
    private val unitAdapter = UnitAdapter()
    private val layoutManager = LinearLayoutManager(this)
    private var soundPool: SoundPool? = null
    /**
     * Replaced by the IDs that SoundPool.load returns, or by null if no pool was created; a null
     * ID skips playback.
     */
    private var backButtonSoundId: Int? = 0
    private var startButtonSoundId: Int? = 0
    /**
     * Set on the first successful load callback and never reset, so playSound does nothing until
     * then.
     */
    private var soundLoaded = false

    private fun init() {
        setStatusBarColor(R.color.statusBarColorConversations)
        rvUnitList.layoutManager = layoutManager
        rvUnitList.adapter = unitAdapter
        tvModuleResourceName.text = ""
        // The null check skips null emissions from the view-state LiveData.
        viewModel.getViewState().observe(this) {
            it?.run { handleUiState(it) }
        }
        viewModel.moduleLiveData.observe(this) {
            handleModule(it)
        }

        buttonBack.onClick {
            backButtonSoundId?.run { playSound(this) }
            viewModel.navigateToDashboard()
        }

        buttonRetry.onClick {
            viewModel.loadCustomModule()
        }
    }

    /**
     * A null module leaves the adapter's previous units in place but still clears the module name.
     */
    private fun handleModule(module: Module?) {
        if (module != null) {
            val units = mutableListOf<Unit>()
            // Flattens all levels into one list in level order, so a module with levels of 2 and 3
            // units shows 5 rows.
            module.levels.forEach { it.units.run { units.addAll(this) } }
            unitAdapter.setUnits(units)
        }
        refreshUnitList()
        tvModuleResourceName.text = module?.name ?: ""
    }

    private fun playSound(sound: Int) {
        if (soundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(sound, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * The layout animation is set before notifyDataSetChanged and then scheduled, so the rows
     * animate in again on every refresh.
     */
    private fun refreshUnitList() {
        val controller =
            AnimationUtils.loadLayoutAnimation(rvUnitList.context, R.anim.layout_item_animation)
        rvUnitList.layoutAnimation = controller
        rvUnitList.adapter?.notifyDataSetChanged()
        rvUnitList.scheduleLayoutAnimation()
    }

    private fun handleUiState(viewState: CustomModuleViewState) {
        if (viewState.showLoading) {
            pbConv.visibility = View.VISIBLE
        } else {
            pbConv.visibility = View.GONE
        }
        if (viewState.showModuleError) {
            Timber.d("True%s", viewState.showModuleError.toString())
            rvUnitList.visibility = View.GONE
            llOops.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(R.drawable.ic_sad)
        } else {
            Timber.d("False")
            rvUnitList.visibility = View.VISIBLE
            llOops.visibility = View.GONE
        }
        // The apply block runs only when contentIfNotHandled returns non-null, so a state that is
        // observed again does not repeat the navigation.
        viewState.navigationEvent?.contentIfNotHandled?.apply {
            when (this) {
                Screen.DASHBOARD -> {
                    // Goes through the overridden onBackPressed, which opens the dashboard and
                    // finishes this activity.
                    onBackPressed()
                }
                else -> {
                }
            }
        }
        viewState.startLessonEvent?.contentIfNotHandled?.apply {
            startButtonSoundId?.run { playSound(this) }
            IntentHelper.startActivity(
                this@CustomModuleActivity,
                LessonActivity::class.java,
                "lesson_id" to lesson.id,
                "unit_id" to unitId,
                "conv_learn_color" to lesson.backgroundColor,
                "conv_learn_back_IMG" to lesson.backgroundImage,
                "module_type" to ModuleType.CUSTOM
            )
        }
    }
    /*Music*/

    private fun loadSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        backButtonSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startButtonSoundId = soundPool?.load(this, R.raw.start_button, 1)
        // SoundPool reports status 0 for a successful load; any other value leads to the error
        // toast.
        soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
            onSoundLoaded(soundPool, sampleId, status)
        }
    }

    private fun onSoundLoaded(soundPool: SoundPool, sampleId: Int, status: Int) {
        if (status == 0) {
            soundLoaded = true
            Timber.d("Song Loaded")
        } else {
            Timber.d("Song Error Loading")
            Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        // Unregistering in onPause pairs with registering in onResume, so lesson selections reach
        // the view model only while the screen is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // On first launch this runs after the load in onCreate, so the module is requested twice.
        viewModel.loadCustomModule()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onlessonSelected(event: LessonSelectedEvent) {
        viewModel.startLesson(event.lesson, event.unitId)
    }

    /**
     * Sounds and the first module load start before init attaches the observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        emptyHook()
        loadSounds()
        viewModel.loadCustomModule()
        init()
    }

    override fun onDestroy() {
        // Frees the loaded samples; the pool is not reused after this.
        soundPool?.let { it.release() }
        super.onDestroy()
    }

    /**
     * Replaces the default back behavior, so back always opens the dashboard instead of the
     * previous screen.
     */
    override fun onBackPressed() {
        IntentHelper.startActivity(this, DashboardActivity::class.java)
        finish()
    }
}
