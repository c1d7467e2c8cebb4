/*
 * Shows the wallet screen: a collapsing app bar with the user's coin count, and a RecyclerView of
 * past transactions that loads another page as the user nears its end. onCreate loads the back
 * sound, sets up views and observers, then the activity renders each TransactionViewState from
 * TransactionViewModel, pushes the accumulated list into TransactionAdapter and shows the user's
 * coins. App bar offset changes are turned into a collapse ratio that fades the wallet summary and
 * the toolbar's title and coin views at separate thresholds. A SoundPool plays a click on the back
 * button once its sample has loaded.
 */
package com.talveren.app.presentation.transaction

import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.redeemcoins.RedeemCoinsActivity

import app.util.MediaDateUtils
import com.talveren.app.presentation.dashboard.DashboardTab

import kotlinx.android.synthetic.main.activity_wallet.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

import javax.inject.Inject

import kotlin.math.abs

import timber.log.Timber

class WalletActivity : BaseActivity() ,AppBarLayout.OnOffsetChangedListener {
    private var walletDataLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var coinsImageView: ImageView? = null
    private var coinsCountView: TextView? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    @Inject
    lateinit var viewModel: TransactionViewModel
    private var transactionAdapter: TransactionAdapter? = null
    lateinit var walletLayoutManager : LinearLayoutManager
    /**
     * Mirrors showTransactionHistoryLoading from the last rendered state; while true the scroll
     * listener requests no further pages.
     */
    private var loading = false
    private var soundPool: SoundPool? = null
    /**
     * Set only when SoundPool reports a successful load; until then playSound does nothing.
     */
    private var soundLoaded = false
    /**
     * Last coin count text, kept so fadeTitleBar can copy it into whichever coin text view the
     * fade switches to.
     */
    private var coinsText: String? =null

    /**
     * Remembers which way the title bar last faded, so each threshold crossing starts one set of
     * animations rather than one per offset change.
     */
    private var titleVisible = false
    /**
     * Compared against the collapse ratio from onOffsetChanged: the wallet summary hides from 0.3,
     * while the toolbar coins appear only from 0.8.
     */
    private val expandedAlphaThreshold = 0.8F
    private val collapseThreshold = 0.3F

    private var walletVisible = true
    private val fadeDuration = 200 // ms

    private fun fadeTitleBar(alphaValue: Float) {
        // Example: a ratio of 0.85 after being hidden fades in the title, coin icon and coin
        // count; dropping back below 0.8 fades the icon and count out while the title is faded in
        // again.
        if (alphaValue >= expandedAlphaThreshold) {

            if (!titleVisible) {
                fadeView(titleView, fadeDuration, View.VISIBLE)
                fadeView(coinsImageView, fadeDuration, View.VISIBLE)
                fadeView(coinsCountView, fadeDuration, View.VISIBLE)
                titleVisible = true
                coinsCountTxV.text=coinsText
            }
        } else if (titleVisible) {

            fadeView(titleView, fadeDuration, View.VISIBLE)
            fadeView(coinsImageView, fadeDuration, View.INVISIBLE)
            fadeView(coinsCountView, fadeDuration, View.INVISIBLE)
            titleVisible = false
            txvCoinsTool.text=coinsText

        }
    }
    private fun setupScrollListener() {
        transactionsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItems = walletLayoutManager!!.itemCount
                val lastVisible = walletLayoutManager!!.findLastCompletelyVisibleItemPosition()

                // Example: with 20 items and the last fully visible item at position 19, 20 <= 19
                // + 1 starts a fetch; at position 18 it does not.
                if (!loading && totalItems <= lastVisible + loadMoreThreshold) {
                    // Reached last item -> Fetch more transactions
                    viewModel.fetchPastTransactions()
                }
                super.onScrolled(recyclerView, dx, dy)

                // Scrolling down lifts the toolbar; it is flattened again only once scrolling up
                // has brought the first item fully into view.
                if (dy > 0) {
                    toolbar?.setElevation(10.0f)
                } else {
                    if (walletLayoutManager!!.findFirstCompletelyVisibleItemPosition() == 0) {
                        toolbar?.setElevation(0f)
                    }
                }
            }

        })
    }

    private fun handleState(state: TransactionViewState?) {
        state?.let {

            renderState(it)
        }
    }

    /**
     * Number of items from the end at which the next page is requested.
     */
    private var loadMoreThreshold = 1

    /**
     * Replaced in loadSound by the sample id that SoundPool.load returns.
     */
    private var backSoundId: Int? = 0


    private fun initViews() {

        imageBack.onClick {
            // The click sounds only if the sample has finished loading; navigation then follows
            // the same path as the system back key.
            backSoundId ?.let { playSound(it) }
            onBackPressed()
        }

        toolbar = findViewById<View>(R.id.toolbarWallet) as Toolbar
        titleView = findViewById<View>(R.id.txvTitle) as TextView
        coinsImageView = findViewById<View>(R.id.imageCoinsTool) as ImageView
        coinsCountView = findViewById<View>(R.id.txvCoinsCount) as TextView
        walletDataLayout = findViewById<View>(R.id.linearWalletData) as LinearLayout
        appBarLayout = findViewById<View>(R.id.appbarWallet) as AppBarLayout

        walletLayoutManager = LinearLayoutManager(this)
        walletLayoutManager.orientation = LinearLayoutManager.VERTICAL
        transactionsRv.layoutManager = walletLayoutManager
        // The adapter starts with this activity's empty list; data reaches it later through
        // setTransactions.
        transactionAdapter = TransactionAdapter(transactions)
        transactionsRv.adapter = transactionAdapter
        transactionsRv.isNestedScrollingEnabled = true
        setupScrollListener()
        // Both shop buttons open the dashboard on its shop tab and close this screen; only this
        // one logs an analytics event.
        btnAddCoin.onClick {

            logAddCoinsEvent()

            startActivity<DashboardActivity>(
                "selected_tab" to DashboardTab.SHOP
            )
            finish()
        }

        btnRedeemCoins.onClick {
            startActivity<RedeemCoinsActivity>("parent_screen" to Screen.TRANSACTIONS)
        }

        btnStoreFromTransction.onClick {
            startActivity<DashboardActivity>(
                "selected_tab" to DashboardTab.SHOP
            )
            finish()
        }
        // transactionsFetched carries no useful value, but observing it is what makes the view
        // model's transaction mapping run at all.
        viewModel.also {
            it.stateLiveData.observe(this){state ->
                handleState(state)
            }
            it.userLiveData.observe(this){user ->
                onUserChanged(user)
            }
            it.transactionsLiveData.observe(this){transactions ->
                onTransactionsChanged(transactions)
            }
            it.transactionsFetched.observe(this){unit ->
                onTransactionsFetched(unit)
            }

        }
    }

    private fun onUserChanged(user: User?) {
        // The text is stored as well as shown so fadeTitleBar can later put it into the toolbar
        // views.
        coinsText = user?.coins.toString()
        txvCoinsTool.text=coinsText
    }

    private var transactions = ArrayList<TransactionEntity>()

    private fun onTransactionsChanged(transactions: ArrayList<TransactionEntity>?) {

        transactions ?. let {
            Timber.d("Transaction Data list" + it)
            // Receives the whole accumulated list each time, not only the newest page.
            transactionAdapter?.setTransactions(it)
        }
    }

    private fun logAddCoinsEvent() {
        analyticsTracker.trackEvent("button_click_addcoins")
    }

    private fun playSound(soundID: Int){
        if (soundLoaded){
            Timber.d("Song Playing")
            soundPool?.play(soundID,1f,1f,1,0,1f)
        }
    }

    /**
     * errorLayout and errorTxVLayout are written by both the error and empty blocks. The empty
     * block runs last, so it decides their final visibility unless an error is shown.
     */
    private fun renderState(state: TransactionViewState) {
        if(state.showLoading)
            loadingProgressBar.visibility = View.VISIBLE
        else if(!state.showLoading)
            loadingProgressBar.visibility = View.GONE

        // The dots mark a page load at the list end; the same flag sets loading, which stops the
        // scroll listener from asking for another page meanwhile.
        if (state.showTransactionHistoryLoading)
        {
            loading = true
            dotsProgress.startDotAnimation()
            dotsProgress.visibility = View.VISIBLE
        }else{
            loading = false
            dotsProgress.clearAnimation()
            dotsProgress.visibility = View.GONE
        }
        if (state.showError)
        {
            transactionsRv.visibility = View.GONE
            errorLayout.visibility = View.VISIBLE
            errorTxVLayout.visibility = View.VISIBLE
            errorImageLayout.visibility = View.VISIBLE
            errorImageLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            imageViewNoInternet.loadResourceImage(R.drawable.try_again_error_dog)

        }else{
            errorLayout.visibility = View.GONE
            errorTxVLayout.visibility = View.GONE
            transactionsRv.visibility = View.VISIBLE
            errorImageLayout.visibility = View.GONE
        }

        if (state.showEmptylayout)
        {

            errorLayout.visibility = View.VISIBLE
            errorTxVLayout.visibility = View.VISIBLE
            emptyTransactionsLayout.visibility = View.VISIBLE
            emptyTransactionsLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            imageViewEmptyTransaction.loadResourceImage(R.drawable.empty_wallet)
            transactionsRv.visibility = View.GONE
            errorImageLayout.visibility = View.GONE

        }else{

            if (!state.showError) {
                errorLayout.visibility = View.GONE
                errorTxVLayout.visibility = View.GONE
            }
            emptyTransactionsLayout.visibility = View.GONE

        }

        val event = state.navigationEvent?.getContentIfNotHandled()
        if (event == Screen.DASHBOARD) {
            startActivity<DashboardActivity>()
        }
    }
    private fun loadSound(){
        soundPool = MediaDateUtils.createSoundPool()

        // The sample id is kept for the back click; playback stays disabled until onSoundLoaded
        // sees a successful status.
        backSoundId = soundPool?.load(this,R.raw.back_button,1)

        soundPool ?. setOnLoadCompleteListener { soundPool, sampleID, status ->
            onSoundLoaded(soundPool,sampleID,status)
        }
    }
    private fun onSoundLoaded(soundPool: SoundPool, sampleId: Int, status: Int) {
        // SoundPool reports status 0 for a successful load; any other status leaves soundLoaded
        // false and shows a toast.
        if (status == 0){
            soundLoaded = true
            Timber.d("Song Loaded")
        }
        else{
            Timber.d("Song Error Loading")
            Toast.makeText(this,"Error Loading",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

        // The ratio is 0 when fully expanded and, because 25 pixels are taken off the range,
        // reaches 1 before full collapse and can go past it. Example: a total range of 225 becomes
        // 200, so an offset of -160 gives 0.8, which hides the wallet summary and shows the
        // toolbar coins.
        val scrollRange: Int? = appBarLayout?.getTotalScrollRange()?.minus(25)
        val scrollY = abs(verticalOffset).toFloat()
        val alpha = scrollY / scrollRange!!
        fadeWalletData(alpha)
        fadeTitleBar(alpha)
    }

    private fun fadeWalletData(alpha: Float) {
        if (alpha >= collapseThreshold) {    //Collapsed

            if (walletVisible) {
                fadeView(walletDataLayout, fadeDuration, View.INVISIBLE)
                walletVisible = false
            }
        } else {
            if (!walletVisible) {
                fadeView(walletDataLayout, fadeDuration, View.VISIBLE)
                walletVisible = true
            }
        }
    }
    /**
     * Animates only alpha: fillAfter keeps the final alpha after the animation ends, and the
     * view's visibility property is never changed. A duration of 0, as used in onCreate, applies
     * the end state at once.
     */
    fun fadeView(v: View?, dur: Int, visibility: Int) {
        val fadeAnimation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(1f, 0f)
        }
        fadeAnimation.duration = dur.toLong()
        fadeAnimation.fillAfter = true
        v?.startAnimation(fadeAnimation)
    }

    /**
     * Back always opens the dashboard and closes this screen rather than returning to whatever
     * came before it.
     */
    override fun onBackPressed() {
        startActivity<DashboardActivity>()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        emptyHook()
        loadSound()
        initViews()
        // Shows the loader over the current view state until the user and the first page arrive.
        viewModel.refreshUser()
        appBarLayout?.addOnOffsetChangedListener(this)

        // Sets the toolbar's starting look without animation: title shown, coin icon and coin
        // count hidden, matching titleVisible being false.
        fadeView(titleView,0,View.VISIBLE)
        fadeView(coinsImageView,0,View.INVISIBLE)
        fadeView(coinsCountView,0,View.INVISIBLE)
    }

    private fun onTransactionsFetched(unit: Unit?) {

    }

    override fun onDestroy() {
        // Frees the SoundPool and its loaded sample before the activity is torn down.
        soundPool?.release()

        super.onDestroy()

    }

}
