/*
 * Carries shop entry data through an Android Parcel and rebuilds it with CREATOR. writeToParcel
 * and the Parcel constructor must use the same field order. The nullable enums and the item list
 * are preceded by an int flag: 0 means null, and 1 means a value follows. After its flag, the list
 * also writes its size before its elements.
 */
package com.talveren.app.presentation.model.shopdata

import android.os.Parcel
import android.os.Parcelable
import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.ShopItemType

data class ShopPresentation(
    val displayText: String?,
    val image: String?,
    val id: String?,
    val type: SessionType?,
    val clickAction: String?,
    val name: String?,
    val slug: String?,
    val shopType: ShopItemType?,
    val items : List<ShopItemPresentation>?,
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * misreads every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else SessionType.valueOf(source.readString()!!),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else ShopItemType.valueOf(source.readString()!!),
        if (source.readInt() == 0) null else mutableListOf<ShopItemPresentation>().apply {
            repeat(source.readInt()) {
                add(ShopItemPresentation.CREATOR.createFromParcel(source))
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(displayText)
        writeString(image)
        writeString(id)
        if (type == null) writeInt(0) else {
            writeInt(1)
            // Each enum is stored by its name, so the reader's valueOf throws
            // IllegalArgumentException if that name no longer matches a constant.
            writeString(type.name)
        }
        writeString(clickAction)
        writeString(name)
        writeString(slug)
        if (shopType == null) writeInt(0) else {
            writeInt(1)
            writeString(shopType.name)
        }
        if (items == null) writeInt(0) else {
            writeInt(1)
            writeInt(items.size)
            // Each item writes itself inline into the same parcel, and the constructor's repeat
            // loop reads the items back one by one with the item CREATOR.
            items.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopPresentation> = object: Parcelable.Creator<ShopPresentation> {
            override fun createFromParcel(source: Parcel): ShopPresentation {
                return ShopPresentation(source)
            }
            override fun newArray(size: Int): Array<ShopPresentation?> = arrayOfNulls(size)
        }
    }
}
