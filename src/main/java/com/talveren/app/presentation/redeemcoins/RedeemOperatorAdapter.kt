/*
 * Renders one row per operator item: the operator image plus a RadioGroup whose buttons are
 * rebuilt from the item's packages on every bind. Selection state lives in the adapter, not the
 * items. Checking a package unchecks the previously selected button, even in another row. Clicking
 * the selected button posts LaunchRedeemCoinsData on EventBus, which RedeemCoinsActivity consumes
 * to price the redemption.
 */
package com.talveren.app.presentation.redeemcoins

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.redeemCoins.OperatorItemEntity
import app.events.LaunchRedeemCoinsData
import com.talveren.app.presentation.common.loadImage
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class RedeemOperatorAdapter : RecyclerView.Adapter<RedeemOperatorAdapter.OperatorViewHolder>(){
    /**
     * Coins of the last checked package; it is only logged.
     */
    private var selectedCoins: Int? = null
    /**
     * The most recently checked button across all rows.
     */
    private var selectedButton: RadioButton? = null

    var items: List<OperatorItemEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) {
        holder.bind(items[position])
        // Radio button ids are (position + 1) * 100 plus the package index
        var id = (position + 1) * 100
        // For example, row position 1 with three packages gets ids 200, 201 and 202, and
        // packageIndex is checkedId minus 200. This holds while a row has fewer than 100 packages.
        val packages = items[position].category ?: emptyList()
        // The package picked in this row, if any, stays picked on the rebuilt buttons.
        val picked = selectedButton?.takeIf { it.parent == holder.radioGroup }?.id
        // The listener is detached first so that clearCheck and the rebuild do not fire it for
        // stale buttons.
        holder.radioGroup.setOnCheckedChangeListener(null)
        holder.radioGroup.clearCheck()
        holder.radioGroup.removeAllViews()
        packages.forEach {
            val radioButton = RadioButton(holder.radioGroup.context)
            radioButton.id = id
            radioButton.text = radioButton.context.getString(R.string.radio_redeem_text, it.value, it.coins)
            radioButton.textSize = 16F
            radioButton.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.radioGroup.addView(radioButton)
            id++
        }
        // Runs before the listener is reattached, so restoring the check fires no event.
        // selectedButton is repointed to the new view because the old one was removed.
        picked?.let { holder.radioGroup.check(it); selectedButton = holder.radioGroup.findViewById(it) }
        holder.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedButtons = group.findViewById<View>(checkedId) as RadioButton
            val packageIndex = checkedId - (position + 1) * 100
            // Unchecks a button from another row, since a RadioGroup only clears buttons inside
            // itself.
            selectedButton?.isChecked = false
            selectedButton = selectedButtons
            selectedCoins = items[position].category?.get(packageIndex)?.coins

            // The event is posted on click rather than on check change, carrying the row's item
            // and the button text that the activity parses.
            selectedButton?.onClick {
                val event = LaunchRedeemCoinsData(items[position], selectedButtons.text.toString())
                EventBus.getDefault().post(event)
                Timber.d("Operator Package " + selectedButtons.text + ", " + selectedCoins + "  Redeem Operator Data " + items[position])
             }

            Timber.d("Operator Package "  + packages[packageIndex].coins + "  " + selectedButtons.text + " ")

        }
    }
    class OperatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image = itemView.findViewById<ImageView>(ViewIds.operatorImage)
        val radioGroup = itemView.findViewById<RadioGroup>(ViewIds.radioGroupOperatorPackages)

        private var boundItem: OperatorItemEntity? = null

        /**
         * Keeps the bound item and loads its image when present, with an error drawable for
         * failures.
         */
        fun bind(redeemOperatorDetails: OperatorItemEntity) {
            boundItem = redeemOperatorDetails
            Timber.d("Data : operator $redeemOperatorDetails")


            redeemOperatorDetails.image?.let { image.loadImage(it, R.drawable.ic_error_image) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperatorViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_redeem_operator_details, parent, false)
        return OperatorViewHolder(v)
    }

    /**
     * Giving each position its own view type means a recycled holder is only rebound to the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun getItemCount() = items.size
}
