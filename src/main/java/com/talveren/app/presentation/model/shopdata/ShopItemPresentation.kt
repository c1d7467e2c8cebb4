package com.talveren.app.presentation.model.shopdata

import android.os.Parcel
import android.os.Parcelable
import com.talveren.app.domain.entities.shop.ShopItemType

/**
 * A shop item as the shop screens show it, field for field as domain ShopItem (the mapper builds
 * it by position). Parcelled by hand, like ShopPresentation, which writes its items with it.
 */
data class ShopItemPresentation(
    val name: String?,
    val displayText: String?,
    val imageUrl: String?,
    val clickAction: String?,
    val priceText: String?,
    val amount: Int,
    val discount: String?,
    val currency: String?,
    val id: String?,
    val duration: String?,
    val coins: String?,
    val title: String?,
    val itemText: String?,
    val subtitle: String?,
    val description: String?,
    val shopType: ShopItemType?,
    val availability: AvailabilityPresentation?,
    val courseId: String?,
    val durationMs: Long
) : Parcelable {
    /** The names the shop and payment screens read: the numeric price, the type, the coin count, the package. */
    val price: Int get() = amount
    val itemType get() = shopType
    val itemId get() = coins
    val packageName get() = name
    val discountText get() = discount
    val validity get() = durationMs

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readString(), source.readString(),
        source.readString(), source.readInt(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString()?.let { ShopItemType.valueOf(it) },
        source.readParcelable(AvailabilityPresentation::class.java.classLoader),
        source.readString(), source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name); writeString(displayText); writeString(imageUrl); writeString(clickAction)
        writeString(priceText); writeInt(amount); writeString(discount); writeString(currency)
        writeString(id); writeString(duration); writeString(coins); writeString(title)
        writeString(itemText); writeString(subtitle); writeString(description)
        writeString(shopType?.name)
        writeParcelable(availability, flags)
        writeString(courseId); writeLong(durationMs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopItemPresentation> = object : Parcelable.Creator<ShopItemPresentation> {
            override fun createFromParcel(source: Parcel) = ShopItemPresentation(source)
            override fun newArray(size: Int): Array<ShopItemPresentation?> = arrayOfNulls(size)
        }
    }
}
