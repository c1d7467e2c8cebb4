/*
 * Presents a full-height bottom sheet that lists shop items for the given user and forwards the
 * user's pick on the default EventBus. onCreate inflates the layout and sizes the window to the
 * display width. It then fills the recycler through the adapter and plays an entry animation. show
 * expands the sheet and registers for events, and dismiss unregisters, so click events reach it
 * only while it is showing. A ShopItemClickedEvent arms the next button, which then posts a
 * ShopItemSelectedEvent carrying that item.
 */
package com.talveren.app.presentation.community.wall

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.ShopItemClickedEvent
import app.events.ShopItemSelectedEvent
import com.talveren.app.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.community.adapter.ShopAdapter
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ShopBottomSheetDialog(context: Context,private val shopItems: List<ShopPresentation>,private val user: User?) : BottomSheetDialog(context,R.style.BottomSheetDialogTheme) {

    private var contentView: View? = null
    /**
     * The adapter is created with the dialog so setupRecyclerView can give it the user and items
     * before the animation runs.
     */
    private val adapter = ShopAdapter()

    /**
     * This must run after setContentView, because the non-null lookups throw if the recycler is
     * not in the inflated layout.
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.adapter = adapter
        adapter.setUser(user)
        adapter.setItems(shopItems)
        runLayoutAnimation()
    }

    private fun runLayoutAnimation() {
        val controller: LayoutAnimationController =
            AnimationUtils.loadLayoutAnimation(
                this.findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.context,
                R.anim.layout_item_animation
            )
        this.findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.layoutAnimation = controller
        // The data change is signalled so the newly set layout animation runs over the current
        // rows on the next layout pass.
        this.findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.adapter?.notifyDataSetChanged()
        this.findViewById<RecyclerView>(ViewIds.recyclerViewShop)!!.scheduleLayoutAnimation()
    }

    /**
     * Unregistering pairs with the registration in show, so events stop arriving once the sheet
     * closes.
     */
    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_shop_booking)
        contentView = findViewById<ConstraintLayout>(ViewIds.layoutShopBooking)
        val bottomSheetDialog = window
        // The width is taken in pixels from the default display's metrics, and the height fills
        // the parent.
        bottomSheetDialog?.let {
            val displayMetrics = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(displayMetrics)
            it.setLayout(
                displayMetrics.widthPixels,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        setupRecyclerView()
    }

    /**
     * Delivered on the main thread because it touches views. Each click event attaches a handler
     * that posts the item from that event; until one arrives, the next button posts nothing from
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shopItemSelected(event: ShopItemClickedEvent) {
        Timber.d("Shop Item Selected${event.item}")

        findViewById<VectorCompatButton>(ViewIds.buttonNext)!!.onClick {
            EventBus.getDefault()
                .post(ShopItemSelectedEvent(event.item))
        }
    }

    override fun show() {
        super.show()

        // The bottom sheet behaviour lives on the layout's parent, which exists only after show.
        // The parent is looked up here and expanded right away.
        val bottomSheet = findViewById<ConstraintLayout>(ViewIds.layoutShopBooking)!!.parent as View
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
        EventBus.getDefault().register(this)
    }
}
