/*
 * Shows a list of wallet transactions in a RecyclerView, with one item_wallet row per entry. The
 * adapter keeps a list, inflates a holder for each row and passes each entry to
 * TransactionViewHolder.bind. bind first restores the row's layout defaults and fills in the
 * title, subtitle and date. It then picks the icon, amount text and colour from the payment
 * status, the purchase currency and the coins status. setTransactions swaps in a whole new list
 * and redraws every row.
 */
package com.talveren.app.presentation.transaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.transaction.TransactionEntity

class TransactionAdapter(transactionData: ArrayList<TransactionEntity>) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    /**
     * Holds the caller's list object itself, not a copy, and hands it to the holders by position.
     */
    private var transactions: ArrayList<TransactionEntity> = transactionData

    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText: TextView = itemView.findViewById(R.id.title_textView)
        private val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text)
        private val walletCoinsText: TextView = itemView.findViewById(R.id.walletCoins)
        private val detailText: TextView = itemView.findViewById(R.id.detail_text)
        private val dateText: TextView = itemView.findViewById(R.id.date)
        private val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
        private val badgeIcon: ImageView = itemView.findViewById(R.id.badge_icon)
        /**
         * These defaults are read once from the freshly inflated layout. bind restores them first,
         * so a reused holder keeps no icon, colour, text or badge state from the previous
         * transaction.
         */
        private val defaultBadgeVisibility = badgeIcon.visibility
        private val defaultCoinsColors = walletCoinsText.textColors
        private val defaultCoinsText = walletCoinsText.text
        private val defaultDetailText = detailText.text
        private val defaultStatusIcon = statusIcon.drawable
        private var transaction: TransactionEntity? = null

        fun bind(transaction: TransactionEntity, position: Int) {
            this.transaction = transaction
            badgeIcon.visibility = defaultBadgeVisibility
            walletCoinsText.setTextColor(defaultCoinsColors)
            walletCoinsText.text = defaultCoinsText
            detailText.text = defaultDetailText
            statusIcon.setImageDrawable(defaultStatusIcon)
            // The amount as text, used by the coins and free rows. INR rows show the coins from
            // the purchase data or a formatted price instead.
            val currencyAmount = transaction.amount.toString()
            val coins = transaction.purchasedItem?.purchaseData?.coins

            // Common fields set for every row before the status branches. INR rows with ADDED
            // status later overwrite this title with a price appended.
            val handlePurchasedItem : () -> Unit = {
                titleText.text = transaction.purchasedItem?.purchaseData?.title?.trim()
                subtitleText.text = transaction.purchasedItem?.purchaseData?.subtitle?.trim()
                dateText.text = MediaDateUtils.formatMillisToDate(
                    transaction.timestamp.toString().trim(),
                    "dd-MM-yyyy"
                )
            }

            handlePurchasedItem()

            // The payment status is matched by its string form. A status that is neither SUCCESS
            // nor FAILURE keeps the defaults restored at the top of bind. So does a successful
            // purchase whose currency is not COINS, FREE or INR.
            if (transaction.paymentStatus.toString() == "SUCCESS") {
                val currency = transaction.purchasedItem?.purchaseData?.currency

                if (currency == "COINS" || currency == "FREE") {
                    // For coin or free purchases, the sign and colour follow the coins status.
                    // ADDED shows +amount in green, while DEDUCTED and any other status show
                    // -amount in gold. UNKNOWN shows the literal FREE. For example, amount 30 with
                    // DEDUCTED shows -30.
                    when (transaction.coinsTransactionStatus) {
                        CoinsTransactionStatus.ADDED -> {
                            statusIcon.setImageResource(R.drawable.ic_green_plus_icon)

                            walletCoinsText.text = "+" + currencyAmount
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.greenDark
                                )
                            )
                        }
                        CoinsTransactionStatus.DEDUCTED -> {
                            statusIcon.setImageResource(R.drawable.ic_orange_minus)

                            walletCoinsText.text = "-" + currencyAmount
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.goldenLight
                                )
                            )
                        }
                        CoinsTransactionStatus.UNKNOWN -> {
                            statusIcon.setImageResource(R.drawable.ic_conversations_lesson_finished)

                            walletCoinsText.text = "FREE"
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.greenDark
                                )
                            )
                        }
                        else -> {
                            statusIcon.setImageResource(R.drawable.ic_orange_minus)
                            walletCoinsText.text = "-" + currencyAmount
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.goldenLight
                                )
                            )
                        }
                    }
                } else if (currency == "INR") {
                    when (transaction.coinsTransactionStatus) {
                        CoinsTransactionStatus.ADDED -> {
                            statusIcon.setImageResource(R.drawable.ic_conversations_lesson_finished)
                            // Clears the detail text that the layout shows by default.
                            detailText.text = ""

                            // When the paid amount equals the coins amount, the title shows the
                            // listed price from the purchase data; otherwise it shows the amount
                            // actually paid. For example, title Pack with amount 99 and
                            // coinsAmount 120 gives Pack followed by the shop_price text for 99.
                            if (transaction.amount == transaction.coinsAmount) {
                                titleText.text =
                                    transaction.purchasedItem.purchaseData.title?.trim() + " " + itemView.context.getString(
                                        R.string.shop_price,
                                        transaction.purchasedItem.purchaseData.amount.toString()
                                            .trim()
                                    )
                            } else {
                                titleText.text =
                                    transaction.purchasedItem.purchaseData.title?.trim() + " " + itemView.context.getString(
                                        R.string.shop_price,
                                        transaction.amount.toString().trim()
                                    )
                            }
                            // The right-hand figure is the coins credited, not the price already
                            // placed in the title.
                            walletCoinsText.text = "+" + coins
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.greenDark
                                )
                            )
                        }
                        CoinsTransactionStatus.DEDUCTED -> {
                            // Course purchases show the paid price with a minus sign and hide the
                            // badge. They keep the default text colour restored at the top of
                            // bind. Other item types show the coins deducted, in gold.
                            if (transaction.purchasedItem.purchaseData.shopType == ShopItemType.COURSE) {
                                statusIcon.setImageResource(R.drawable.ic_orange_minus)
                                walletCoinsText.text = "- " + itemView.context.getString(
                                    R.string.shop_price,
                                    transaction.amount.toString().trim()
                                )
                                badgeIcon.visibility = View.GONE
                            } else {
                                statusIcon.setImageResource(R.drawable.ic_orange_minus)
                                walletCoinsText.text =
                                    "-" + coins
                                walletCoinsText.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.goldenLight
                                    )
                                )
                            }
                        }
                        CoinsTransactionStatus.UNKNOWN -> {
                            // Unknown status leaves the row unchanged
                        }
                        else -> {
                            // Any other coins status on an INR payment shows the plain price in
                            // green with the finished icon.
                            statusIcon.setImageResource(R.drawable.ic_conversations_lesson_finished)
                            walletCoinsText.text = itemView.context.getString(
                                R.string.shop_price,
                                transaction.amount.toString().trim()
                            )
                            walletCoinsText.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.greenDark
                                )
                            )
                        }
                    }
                }
            } else if (transaction.paymentStatus.toString() == "FAILURE") {
                // A failed payment shows a cancel icon and a zero price in red, whatever the
                // currency or coins status.
                statusIcon.setImageResource(R.drawable.ic_cancel_round)
                walletCoinsText.text = itemView.context.getString(
                    R.string.shop_price,
                    "0"
                )
                walletCoinsText.setTextColor(ContextCompat.getColor(itemView.context, R.color.darkRed))
            }
        }
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.bind(transactions[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets the right layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_wallet, parent, false)
        return TransactionViewHolder(view)
    }

    fun setTransactions(value: ArrayList<TransactionEntity>) {
        // Replaces the list reference rather than copying it, then redraws every row, since no
        // per-item change is worked out.
        transactions = value
        notifyDataSetChanged()
    }

    /**
     * The row count follows the current list, so changing that list outside setTransactions needs
     * a notify call to keep the view in step.
     */
    override fun getItemCount() = transactions.size
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
