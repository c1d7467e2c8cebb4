/*
 * Shows a fixed list of languages in a flexbox grid, marks the user's current source and target
 * languages as chosen, lets taps toggle choices, and posts the chosen codes when Continue is
 * pressed. The view model supplies two streams: a loading flag, which swaps between the progress
 * bar and the list, and the user record, which drives the marks. Tap events arrive over the
 * default EventBus, which the fragment listens to only between onResume and onPause. The adapter
 * is handed the list again after each change, so it redraws from the shared state.
 */
package app.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.events.CommunityLanguageSelectedEvent
import app.events.SaveUserCommunityLanguageEvent
import app.model.LanguageItem
import com.talveren.app.R.id as ViewIds
import com.google.android.flexbox.FlexboxLayoutManager
import com.talveren.app.R
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.community.CommunityViewState
import com.talveren.app.presentation.community.adapter.LanguageAdapter
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class LanguageDialog : BaseFragment() {

    @Inject
    lateinit var viewModel: LanguageViewModel

    lateinit var layoutView: View
    lateinit var adapter: LanguageAdapter
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    /**
     * Backing list shared by the user observer, the tap handler and the Continue handler;
     * onOptionSelected treats each event's position as an index into this list.
     */
    private val languages = ArrayList<LanguageItem>()

    /**
     * Runs on every uiState emission, and the two branches cover both flag values, so exactly one
     * of the progress bar and the list is visible at a time.
     */
    private fun showLoadingState(uiState: CommunityViewState) {
        when {
            uiState.isLoading -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
            !uiState.isLoading -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every lookup here uses requireView(), so this must run after the view exists; it is called
     * from onViewCreated.
     */
    private fun setupViews() {
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = 0
        layoutManager.justifyContent = 2
        adapter = LanguageAdapter(requireContext())

        //Setup RecyclerView for Language List
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = layoutManager

        //Observe UI State
        viewModel.uiState.observe(this, Observer { uiState ->
            uiState?.let {
                // Change UI state
                showLoadingState(it)
            }
        })

        //Add Languages to the list
        this.languages.add(LanguageItem("अंग्रेज़ी", "English", false, false))
        this.languages.add(LanguageItem("हिन्दी", "Hindi", false, false))
        this.languages.add(LanguageItem("ಕನ್ನಡ", "Kannada", false, false))
        this.languages.add(LanguageItem("தமிழ்", "Tamil", false, false))
        this.languages.add(LanguageItem("മലയാളം", "Malayalam", false, false))
        this.languages.add(LanguageItem("ગુજરાતી", "Gujarati", false, false))
        this.languages.add(LanguageItem("ଓଡ଼ିଆ", "Oriya", false, false))
        this.languages.add(LanguageItem("मराठी", "Marathi", false, false))
        this.languages.add(LanguageItem("বাংলা", "Bangla", false, false))
        this.languages.add(LanguageItem("తెలుగు", "Telugu", false, false))
        this.languages.add(LanguageItem("ਪੰਜਾਬੀ", "Punjabi", false, false))
        this.languages.add(LanguageItem("অসমীয়া", "Assamese", false, false))

        // On each user emission, any item whose code matches the stored source or target code,
        // ignoring case, is flagged both selected and default. A null user leaves both codes null,
        // and a comparison with null is false, so nothing is marked. This observer only sets flags
        // and never clears them.
        viewModel.userLiveData.observe(this, Observer { user ->
            sourceLanguage = user?.currentSourceLanguage
            targetLanguage = user?.currentTargetLanguage
            languages.forEach { item ->
                if (item.languageCode.equals(sourceLanguage, true)) {
                    item.isSelected = true
                    item.isDefault = true
                }
                if (item.languageCode.equals(targetLanguage, true)) {
                    item.isSelected = true
                    item.isDefault = true
                }
            }
            Timber.d("Language List $languages")
            adapter.setLanguages(languages)
            Timber.d("Current Language $sourceLanguage and $targetLanguage")
        })

        requireView().findViewById<Button>(ViewIds.buttonContinue).setOnClickListener {
            onContinueClicked(it)
        }
    }

    /**
     * Collects the code of every currently selected item, lowercased and in list order, and posts
     * them; if nothing is selected, an empty list is posted.
     */
    private fun onContinueClicked(view: View) {
        // Filter Selected Items from List
        var selectedList = languages.filter {
            it.isSelected
        }.map {
            it.languageCode.toLowerCase()
        }
        EventBus.getDefault().post(SaveUserCommunityLanguageEvent(selectedList))
    }

    /**
     * Delivered on the main thread while registered; it flips the tapped item's selection and
     * redraws, so a second tap on the same position undoes the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOptionSelected(event: CommunityLanguageSelectedEvent) {
        languages[event.position].isSelected = !languages[event.position].isSelected
        adapter.setLanguages(languages)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutView = inflater.inflate(R.layout.dialog_user_language, container, false)
        // Starts fetching the user as the view is built; the result reaches the observer set up in
        // setupViews through userLiveData.
        viewModel.loadUser()
        return layoutView
    }

    override fun onPause() {
        // Pairs with the register call in onResume, so taps are handled only while the fragment is
        // in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user on every return to the foreground, so the marks are recomputed from the
        // latest user record.
        viewModel.loadUser()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
