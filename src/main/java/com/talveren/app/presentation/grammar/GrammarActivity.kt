/*
 * Shows a grammar module's units in a list and turns view-model state into screen changes and
 * navigation. onCreate loads sounds, asks the view model for data, then wires observers: viewState
 * drives the loader, the error panel and the launch of lessons or unit tests, while module fills
 * the adapter and replays the item animation. Taps arrive as EventBus StartLessonEvent and
 * StartUnitTestEvent, received only between onResume and onPause. Each plays the start sound and
 * forwards to the view model, whose resulting state opens the next activity. Back returns to the
 * dashboard and closes this screen.
 */
package com.talveren.app.presentation.grammar

import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import listeners.onClick
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.lesson.LessonActivity
import com.talveren.app.presentation.unittest.UnitTestActivity
import app.events.StartLessonEvent
import app.events.StartUnitTestEvent
import grammar.GrammarAdapter
import grammar.GrammarViewModel
import grammar.GrammarViewState
import app.intent.IntentHelper
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_grammar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.MediaDateUtils.createSoundPool
import timber.log.Timber

class GrammarActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: GrammarViewModel

    private val adapter = GrammarAdapter()

    private val layoutManager = LinearLayoutManager(this)

    // sound related stuffs
    private var soundPool: SoundPool? = null
    /**
     * Sample id returned by SoundPool.load; starts at 0 and is replaced in loadSounds.
     */
    private var startSoundId: Int? = 0
    private var backSoundId: Int? = 0
    /**
     * Set only by the load-complete listener; playStartSound stays silent until it is true.
     */
    private var soundLoaded = false


    private fun playStartSound(soundId: Int) {
        if (soundLoaded) {
            Timber.d("Song Playing")
            // Full left and right volume, priority 1, loop 0 so it plays once, normal rate 1f.
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun runLayoutAnimation() {
        val controller = AnimationUtils.loadLayoutAnimation(
                rv.context,
                R.anim.layout_item_animation
        )

        rv.layoutAnimation = controller
        // Rebinding all items lets the newly set layout animation apply on the next layout pass.
        rv.adapter?.notifyDataSetChanged()
        rv.scheduleLayoutAnimation()
    }

    private fun renderViewState(viewState: GrammarViewState) {

        if (viewState.showLoading) {
            loader.visibility = View.VISIBLE
        } else if (!viewState.showLoading) {
            loader.visibility = View.GONE
        }

        Timber.d("View State Changed")
        if (viewState.showError) {
            Timber.d("True%s", viewState.showError.toString())
            rv.visibility = View.GONE
            llError.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(R.drawable.error_icon)
        } else if (!viewState.showError) {
            Timber.d("False")
            rv.visibility = View.VISIBLE
            llError.visibility = View.GONE
        }

        // A lesson opens only when getContentIfNotHandled yields content; the extras mark the
        // module type as grammar and pass lesson and unit ids.
        viewState.lessonEvent?.getContentIfNotHandled()?.let { lesson ->
            IntentHelper.startActivity(
                    this,
                    LessonActivity::class.java,
                    "module_type" to ModuleType.GRAMMAR,
                    "lesson_id" to lesson.lessonId,
                    "unit_id" to lesson.unitId
            )
        }

        viewState.unitTestEvent?.getContentIfNotHandled()?.let { unitId ->
            IntentHelper.startActivity(
                    this,
                    UnitTestActivity::class.java,
                    "unit_id" to unitId
            )
        }
    }

    private fun loadSounds() {
        soundPool = createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)
        soundPool?.setOnLoadCompleteListener { _, _, status ->
            if (status == 0) {
                soundLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading",
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun init() {
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        viewModel.viewState.observe(this, Observer { viewState ->
            viewState?.let {
                renderViewState(it)
            }
        })

        viewModel.module.observe(this, Observer { module ->
            onModuleLoaded(module)
        })

        buttonRetry.onClick {
            viewModel.loadData()
        }

        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun onModuleLoaded(module: Module?) {
        // Joins the units of every level in order, so levels holding 2 and 3 units give 5 list
        // items; a null module or levels leaves the adapter as is.
        val units = module?.levels?.flatMap { it.units }

        units?.let {
            adapter.setItems(it)
        }

        // Runs even when no units were set, replaying the entrance animation over the current
        // items.
        runLayoutAnimation()
    }

    override fun onBackPressed() {
        // Replaces the default back-stack pop: the dashboard is launched and this activity
        // finished.
        IntentHelper.startActivity(this, DashboardActivity::class.java)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grammar)

        loadSounds()
        viewModel.loadData()
        init()
    }

    override fun onDestroy() {
        // Frees the loaded samples before the activity goes away.
        soundPool?.release()
        super.onDestroy()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Asks for data again on every resume, so the list reloads after coming back from a lesson
        // or unit test.
        viewModel.loadData()
    }

    /**
     * Delivered on the main thread, so the sound and view model call start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartLesson(event: StartLessonEvent) {
        startSoundId?.let {
            playStartSound(it)
        }
        viewModel.startLesson(event.unitId, event.lessonId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartUnitTest(event: StartUnitTestEvent) {
        startSoundId?.let {
            playStartSound(it)
        }
        viewModel.startUnitTest(event.unitId)
    }
}
