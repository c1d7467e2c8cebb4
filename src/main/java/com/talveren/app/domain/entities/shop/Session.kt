/*
 * Bundles optional shop items under a session; only its type is non-null.
 */
package com.talveren.app.domain.entities.shop

data class Session(

	val isDefault : Boolean?,
	val id : String?,
	val type : SessionType,
	val items : List<ShopItem>?
)
