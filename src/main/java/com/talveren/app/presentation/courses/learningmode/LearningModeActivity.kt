/*
 * Lets the user choose between two learning modes, the FIFI option and the REAL_VIDEO_CALL option,
 * and hands the choice to the view model. onCreate copies the course and language extras into the
 * view model, then sets up the list, the language dialog and the observers. Labels are localized
 * through a configuration context for the current language code, which starts from the device
 * locale and changes on each LanguageChangedEvent. Mode picks come in as LaunchLearningItemEvent
 * posts, are logged to analytics and turned into view model calls. Both event types are received
 * only between onStart and onStop.
 */
package com.talveren.app.presentation.courses.learningmode

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.events.LanguageChangedEvent
import app.events.LaunchLearningItemEvent
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createLocaleConfiguration
import com.talveren.app.presentation.common.languageCodeToName
import com.talveren.app.presentation.common.threeLetterToLanguageCode
import com.talveren.app.presentation.login.LanguageSelectDialog
import kotlinx.android.synthetic.main.activity_select_learning_mode.*
import learningmode.LearningModeAdapter
import learningmode.LearningModeViewModel
import learningmode.LearningModeViewState
import listeners.onClick
import modes.ModeOption
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import javax.inject.Inject
import java.util.HashMap

class LearningModeActivity : BaseActivity() {

  private lateinit var languageDialog: LanguageSelectDialog
  lateinit var adapter: LearningModeAdapter

  @Inject
  lateinit var viewModel: LearningModeViewModel

  private val modeOptions: MutableList<ModeOption> = mutableListOf()
  private var languageName: String = ""
  private var currentLanguage: String? = null
  private var learnWithVideoLabel: String = ""

  /**
   * Returns the app context unchanged when no language is set; otherwise it returns a context
   * whose resources resolve strings for that code.
   */
  private fun createLocalizedContext(): Context {
    val safeCode = currentLanguage
    return if (safeCode.isNullOrEmpty()) {
      applicationContext
    }
    else {
      createConfigurationContext(applicationContext.createLocaleConfiguration(safeCode))
    }
  }

  /**
   * Super is not called, so the activity is not finished here; the view model decides what happens
   * next.
   */
  override fun onBackPressed() {
    handleBack()
  }

  private fun handleBack() {
    viewModel.onFirstTimeLogin()
  }

  private fun trackModeSelected(type: String) {
    // For a FIFI pick this logs select_learning_mode with type "chatbot" and the LEARNING_MODE
    // screen.
    val event = HashMap<String, Any>()
    event["type"] = type
    event["screen"] = Screen.LEARNING_MODE
    analyticsTracker.logEvent("select_learning_mode", event)
    Timber.d("Analytics Start$event")
  }

  private fun applyLanguage(code: String) {
    languageName = code.languageCodeToName()
    // The code must be stored before the localized context is built, since createLocalizedContext
    // reads it.
    currentLanguage = code
    val localeContext = createLocalizedContext()
    // The adapter receives the same localized context as the labels below, so rows and toolbar use
    // one language.
    adapter.updateLocale(localeContext)
    tvAppbarTitle.text = localeContext.getString(R.string.learning_english, localeContext.getString(R.string.text_english))
    tvButtonLanguageSelect.text = localeContext.getString(R.string.language_name)
    learnWithVideoLabel = localeContext.getString(R.string.learn_with_video)
  }

  private fun renderState(viewState: LearningModeViewState) {
    // While loading, the list is hidden and the progress bar shown; otherwise the reverse.
    when {
      viewState.showLoading -> {
        progressBar.visibility = View.VISIBLE
        modeRecyclerView.visibility = View.GONE
      }

      else -> {
        progressBar.visibility = View.GONE
        modeRecyclerView.visibility = View.VISIBLE
      }
    }

    // The toast shows only when the error content is true; a false value is dropped.
    viewState.showError
        ?.getContentIfNotHandled()
        ?.takeIf { it }
        ?.let {
          Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT)
              .show()
        }

    viewState.navigateEvent
        ?.getContentIfNotHandled()
        ?.let(::navigate)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_select_learning_mode)
    // Missing string extras become empty strings, and a missing flag becomes false; with no extras
    // at all the view model fields are left as they were.
    intent.extras?.let {
      viewModel.firstTime = it.getBoolean("paid_courses_available", false)
      viewModel.courseId = it.getString("course_id").orEmpty()
      viewModel.sourceLanguage = it.getString("source_language").orEmpty()
      viewModel.targetLanguage = it.getString("target_language").orEmpty()
    }
    // init runs after the extras are copied, so the view model already has its course and
    // languages when the observers attach.
    init()
  }

  override fun onStart() {
    super.onStart()
    EventBus.getDefault().register(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLanguageChanged(event: LanguageChangedEvent) {
    applyLanguage(event.languageCode)
    // The dialog exists by now because init creates it in onCreate, before onStart registers for
    // this event.
    languageDialog.dismiss()
  }

  override fun onStop() {
    EventBus.getDefault().unregister(this)
    super.onStop()
  }

  private fun setLanguageFromLocale() {
    // From API 24 the first entry of the locale list is used; older versions only have the single
    // deprecated locale field.
    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      resources.configuration.locales[0]
    }
    else {
      @Suppress("DEPRECATION") resources.configuration.locale
    }
    // The ISO 639-2 three-letter code, for example "eng" for English, is turned into the app's
    // language code before it is applied.
    val threeLetterCode = locale.isO3Language
    applyLanguage(threeLetterCode.threeLetterToLanguageCode())
  }

  /**
   * Init view component
   */
  private fun init() {
    languageDialog = LanguageSelectDialog(this)

    progressBar.visibility = View.GONE
    modeRecyclerView.visibility = View.VISIBLE
    modeRecyclerView.layoutManager = LinearLayoutManager(this)
    modeRecyclerView.setHasFixedSize(true)
    (modeRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    adapter = LearningModeAdapter(this)
    modeRecyclerView.adapter = adapter

    // Must follow adapter creation, because applyLanguage passes the localized context to the
    // adapter.
    setLanguageFromLocale()

    // The type strings given here are the keys launchLearningItem switches on.
    modeOptions.add(ModeOption(
        R.drawable.fifi_learn,
        getString(R.string.text_learn_on_your_own),
        getString(R.string.absolutely_free),
        "FIFI"
    ))
    modeOptions.add(ModeOption(
        R.drawable.learn_with_real_teacher,
        getString(R.string.learn_with_real_teacher),
        getString(R.string.free_demo),
        "REAL_VIDEO_CALL"
    ))
    adapter.setItems(modeOptions)

    layoutChangeLanguage.onClick {
      languageDialog.show()
    }

    imageBack.onClick { onBackPressed() }

    textTeacher.text = SpannableString(getString(R.string.are_you_a_teacher)).apply {
      // The underline spans the whole text, from 0 to its length.
      setSpan(UnderlineSpan(), 0, length, 0)
    }
    textTeacher.onClick { viewModel.onTeacherAccountSelected() }

    viewModel.navigationEvent.observe(this, ::onDataChanged)
    viewModel.viewState.observe(
        this
    ) { value ->
      value?.let { renderState(it) }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun launchLearningItem(event: LaunchLearningItemEvent) {
    // A type other than the two known ones is ignored, with no analytics and no view model call.
    when (event.option
        .type) {
      "FIFI" -> {
        trackModeSelected("chatbot")
        viewModel.onContinue()
      }

      "REAL_VIDEO_CALL" -> {
        trackModeSelected("classes")
        viewModel.onTeacherSelected()
      }
    }
  }

  private fun onDataChanged(value: Unit) {}
}
