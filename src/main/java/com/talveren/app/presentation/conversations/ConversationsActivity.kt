/*
 * Shows a conversation module's units as an animated list and starts a lesson when one is picked.
 * The view model's module feed fills the adapter, and its view state drives the loading bar, the
 * retry panel, the return to the dashboard and lesson launches. Lesson picks arrive as
 * LessonSelectedEvent posts on the EventBus while the activity is resumed and are passed back to
 * the view model. A SoundPool built in onCreate plays the back and start clips once loaded and is
 * released in onDestroy.
 */
package com.talveren.app.presentation.conversations

import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import ui.custommodule.UnitAdapter
import conversation.ConversationsUiState
import conversation.ConversationsViewModel
import app.events.LessonSelectedEvent
import app.intent.IntentHelper
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Level
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.lesson.LessonActivity
import kotlinx.android.synthetic.main.activity_conversation.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import listeners.onClick
import timber.log.Timber
import javax.inject.Inject

class ConversationsActivity : BaseActivity() {

  @Inject
  lateinit var viewModel: ConversationsViewModel

  private val adapter = UnitAdapter()
  private val layoutManager = LinearLayoutManager(this)
  private var soundPool: SoundPool? = null
  /**
   * Holds the pool's load id for the start clip; it is set by loadSounds and stays null if the
   * pool could not be created.
   */
  private var startSoundId: Int? = 0
  private var backSoundId: Int? = 0
  /**
   * A single flag covers both clips, so it turns true after whichever load succeeds first.
   */
  private var soundLoaded = false

  private fun playSound(soundId: Int) {
    if (soundLoaded) {
      Timber.d("Song Playing")
      // Plays at full left and right volume, priority 1, no loop and normal rate; calls made
      // before loading finishes are dropped.
      soundPool?.play(soundId, 1F, 1F, 1, 0, 1F)
    }
  }

  private fun scheduleListAnimation() {
    val lac = AnimationUtils.loadLayoutAnimation(rvRowList.context, R.anim.layout_item_animation)
    rvRowList.layoutAnimation = lac
    // Rebinding every row makes the layout animation apply to the rows now in the adapter.
    rvRowList.adapter?.notifyDataSetChanged()
    rvRowList.scheduleLayoutAnimation()
  }

  override fun onBackPressed() {
    // Back never pops the stack: it opens the dashboard and finishes this screen.
    IntentHelper.startActivity(this, DashboardActivity::class.java, emptyArray())
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_conversation)
    emptyHook()
    loadSounds()
    viewModel.loadModule()
    init()
  }

  override fun onResume() {
    super.onResume()
    // Registering only between onResume and onPause means lesson picks are handled only while this
    // screen is in the foreground.
    EventBus.getDefault().register(this)
    viewModel.loadModule()
  }

  override fun onDestroy() {
    // The pool is released before super so its native resources are freed while the activity still
    // exists.
    soundPool?.release()
    super.onDestroy()
  }

  override fun onPause() {
    EventBus.getDefault().unregister(this)
    super.onPause()
  }

  private fun renderState(uiState: ConversationsUiState) {
    when (uiState.showLoading) {
      true -> progressBar.visibility = View.VISIBLE
      false -> progressBar.visibility = View.GONE
    }

    when (uiState.showNoInternet) {
      true -> {
        Timber.d("True%s", uiState.showNoInternet.toString())
        rvRowList.visibility = View.GONE
        ll_retry.visibility = View.VISIBLE
        imageViewNoInternet.loadResourceImage(R.drawable.title_improve_connection)
      }
      false -> {
        Timber.d("False")
        rvRowList.visibility = View.VISIBLE
        ll_retry.visibility = View.GONE
      }
    }
    // Only a DASHBOARD value acts here, and it reuses the back path, which opens the dashboard and
    // finishes.
    uiState.navigateScreen?.getContentIfNotHandled()
        ?.takeIf { it == Screen.DASHBOARD }
        ?.let {
          onBackPressed()
        }

    // Trigger launch lesson
    uiState.launchLesson?.getContentIfNotHandled()?.let {
      startSoundId?.let { soundId -> playSound(soundId) }
      // The lesson screen gets the lesson id, unit id, background color and image, and the
      // CONVERSATION module type.
      IntentHelper.startActivity(
          this,
          LessonActivity::class.java,
          arrayOf(
              "lesson_id" to it.lesson.id,
              "unit_id" to it.unitId,
              "conv_learn_color" to it.lesson.backgroundColor,
              "conv_learn_back_IMG" to it.lesson.backgroundImage,
              "module_type" to ModuleType.CONVERSATION
          )
      )
    }
  }

  private fun onModuleChanged(module: Module?) {
    // Units of all levels are joined in order, so levels with 3 and 2 units give 5 rows; a null
    // module leaves the rows as they were.
    module?.let { adapter.setUnits(it.levels.flatMap(Level::units)) }
    // Runs even for a null module, when the title is also cleared.
    scheduleListAnimation()
    tvToolbarTitle.text = module?.name ?: ""
  }

  private fun onSoundLoaded(
    pool: SoundPool?,
    id: Int,
    status: Int
  ) {
    // A status of 0 is SoundPool's success code; any other value keeps sounds disabled and shows a
    // toast.
    if (status == 0) {
      soundLoaded = true
      Timber.d("Song Loaded")
    }
    else {
      Timber.d("Song Error Loading")
      Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT)
          .show()
    }
  }

  private fun loadSounds() {
    soundPool = MediaDateUtils.createSoundPool()
    backSoundId = soundPool?.load(this, R.raw.back_button, 1)
    startSoundId = soundPool?.load(this, R.raw.start_button, 1)
    // The listener is set after both loads are queued and fires once for each clip.
    soundPool?.setOnLoadCompleteListener { pool, id, status -> onSoundLoaded(pool, id, status) }
  }

  /**
   * Init view component
   */
  private fun init() {
    setStatusBarColor(R.color.statusBarColorConversations)
    // The list must be wired before the observers below, since their first values can arrive as
    // soon as observation starts.
    rvRowList.layoutManager = layoutManager
    rvRowList.adapter = adapter

    viewModel.viewState
        .observe(this) { state -> state?.let { renderState(it) } }
    viewModel.module
        .observe(this) { onModuleChanged(it) }
    buttonBack.onClick {
      backSoundId?.let { soundId -> playSound(soundId) }
      viewModel.onBackClicked()
    }

    buttonRetry.onClick {
      viewModel.loadModule()
    }

    tvToolbarTitle.text = ""
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onlessonSelected(event: LessonSelectedEvent) {
    viewModel.onLessonSelected(event.lesson, event.unitId)
  }
}
