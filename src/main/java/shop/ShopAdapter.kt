/*
 * Shows a list of shop entries as banner rows in a RecyclerView. A tap on a row posts
 * ShopItemSelectedEvent2 with that row's entry on the default EventBus. Whoever sets shops from
 * outside has to refresh the RecyclerView, because assigning the list does not notify the adapter
 * by itself.
 */
package shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.events.ShopItemSelectedEvent2
import com.bumptech.glide.Glide
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class ShopAdapter : RecyclerView.Adapter<ShopAdapter.ShopViewHolder>() {

    /**
     * The size of this list is the item count, and each adapter position indexes straight into it.
     */
    var shops: List<ShopPresentation> = emptyList()

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val shop = shops[position]
        holder.bind(shop)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_shop_modules, parent, false)
        return ShopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shops.size
    }

    class ShopViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bannerImage: ImageView = itemView.findViewById(ViewIds.imageViewBanner)

        /**
         * This must be set by bind before a tap reaches the listener, since reading an unset
         * lateinit throws.
         */
        private lateinit var shop: ShopPresentation

        /**
         * The listener is attached once per holder and reads shop at tap time, so a recycled row
         * reports whatever entry it was most recently bound to.
         */
        init {
            itemView.onClick { EventBus.getDefault().post(ShopItemSelectedEvent2(shop)) }
        }

        fun bind(shop: ShopPresentation) {
            this.shop = shop

            // A null image clears the banner view, so no image from an earlier bind remains.
            if (shop.image != null) {
                // adjustViewBounds keeps the loaded banner's aspect ratio when the view resizes to
                // fit it.
                bannerImage.adjustViewBounds = true
                bannerImage.loadImage(shop.image)
            } else {
                Glide.with(bannerImage).clear(bannerImage)
            }
        }
    }
}
