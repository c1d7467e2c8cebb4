/*
 * Lists the item kinds that Shop and ShopItem tag themselves with.
 */
package com.talveren.app.domain.entities.shop

enum class ShopItemType{
    AD_FREE,COINS,CHAT_SESSION,CALL_SESSION,CERTIFICATE,COURSE,MISC,INSTANT_CALL,CLASS
}
