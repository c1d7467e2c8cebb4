/*
 * Runs the explore screen: a single-column module list, a practice entry, a loading bar and a
 * no-connection panel with retry. It observes three LiveData streams from ExploreViewModel. Module
 * taps arrive through EventBus as ModuleEvent and go to viewModel.selectModule. They come back as
 * an event in the view state, which renderState turns into a sound and a jump to the activity for
 * that module type. A SoundPool is made when the view is created and released in onDestroy, and
 * EventBus delivery is active only between onResume and onPause.
 */
package com.talveren.app.presentation.explore

import analytics.AnalyticsTracker
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.conversations.ConversationsActivity
import com.talveren.app.presentation.grammar.GrammarActivity
import com.talveren.app.presentation.module.custom.CustomModuleActivity
import com.talveren.app.presentation.practice.PracticeActivity
import app.events.ModuleEvent
import listeners.onClick
import app.intent.IntentHelper
import kotlinx.android.synthetic.main.fragment_explore.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import app.util.MediaDateUtils
import javax.inject.Inject

class ExploreFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: ExploreViewModel
    @Inject
    lateinit var preferences: AnalyticsTracker

    private var soundPool: SoundPool? = null
    /**
     * Holds the sample id returned by SoundPool.load; becomes null if no pool exists.
     */
    private var soundId: Int?=0
    /**
     * Set by the load-complete listener; until then playSound does nothing, so early taps are
     * silent.
     */
    private var songLoaded: Boolean = false

    private val adapter: ExploreAdapter = ExploreAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSound()
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val generatedView = inflater.inflate(R.layout.fragment_explore, container, false)
        // Runs on every view creation, so returning to the fragment resets the loading flag and
        // fetches modules and practice availability again.
        viewModel.refresh()
        return generatedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Frees the pool made in loadSound; loadSound also releases an older pool when the view is
        // re-created.
        soundPool?.apply { release() }
        super.onDestroy()
    }

    /**
     * While the list is hidden for an error the practice item is hidden too; otherwise it shows
     * only for true, so false or null hide it.
     */
    private fun updatePracticeVisibility(visible: Boolean?) { if(recyclerView.visibility == View.GONE) itemPractice.visibility = View.GONE else  itemPractice.visibility = if (visible == true) View.VISIBLE else View.GONE }

    private fun playSound(soundId: Int) {
        if (songLoaded) {
            Timber.d("Song Playing")
            // Plays at full volume on both channels, priority 1, no loop and normal rate.
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun scheduleListAnimation() {
        val controller = AnimationUtils.loadLayoutAnimation(
                recyclerView.context,
                R.anim.layout_item_animation
        )
        recyclerView.layoutAnimation = controller
        // Rebinds every row so the list set in onModulesChanged appears; the scheduled animation
        // then runs on the next layout pass.
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    private fun renderState(state: ExploreViewState) {
        if (state.showLoading) progressBar.visibility = View.VISIBLE else if (!state.showLoading) progressBar.visibility = View.GONE

        if (state.showError) {
            recyclerView.visibility = View.GONE
            layoutNoInternet.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(R.drawable.ic_empty_connection)
        } else if (!state.showError) {
            recyclerView.visibility = View.VISIBLE
            layoutNoInternet.visibility = View.GONE
        }

        // A module is acted on only when getContentIfNotHandled returns it, while the loading and
        // error parts of the state are redrawn on every change.
        state.openModuleEvent?.getContentIfNotHandled()?.let { module ->
            soundId?.let { playSound(it) }

            when(module.type) {
                ModuleType.GRAMMAR -> {
                    IntentHelper.startActivity<GrammarActivity>(requireActivity())
                    // The host activity is closed after each module launch, so back does not
                    // return to this screen.
                    getActivity()?.finish()
                }
                ModuleType.CONVERSATION -> {
                    IntentHelper.startActivity<ConversationsActivity>(requireActivity())
                    getActivity()?.finish()
                }
                ModuleType.CUSTOM ->{
                    IntentHelper.startActivity<CustomModuleActivity>(requireActivity())
                    getActivity()?.finish()
                }


                else -> Unit
            }
        }

        state.navigateEvent?.getContentIfNotHandled()?.let { screen ->
            if (screen == Screen.PRACTICE) {
                IntentHelper.startActivity<PracticeActivity>(requireActivity())
            }
        }
    }

    private fun loadSound(){
        // Releases a pool left from an earlier view before making a new one.
        soundPool?.release()
        soundPool = MediaDateUtils.createSoundPool()
        soundId = soundPool?.load(context, R.raw.item_open, 1)

        soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if(status == 0 ){
                songLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(context, "Error Loading", Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun setupViews() {
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false

        // Tied to the view lifecycle so observers are removed when the view is destroyed and are
        // not stacked when it is re-created.
        viewModel.state.observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.modulesLiveData.observe(viewLifecycleOwner) { onModulesChanged(it) }
        viewModel.practiceAvailableLiveData.observe(viewLifecycleOwner) { updatePracticeVisibility(it) }

        itemPractice.onClick {
            soundId?.let{
                playSound(it)
            }
            viewModel.startPractice()
        }

        // Retry runs the same reload as view creation.
        buttonRetry.onClick { viewModel.refresh() }
    }

    private fun onStateChanged(state: ExploreViewState?) {
        if (state != null) {
            renderState(state)
        }
    }

    private fun onModulesChanged(modules: List<Module>?) {
        if (modules != null) {
            adapter.modules = modules

            scheduleListAnimation()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun courseSelected(event: ModuleEvent) {
        viewModel.selectModule(event.module)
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
