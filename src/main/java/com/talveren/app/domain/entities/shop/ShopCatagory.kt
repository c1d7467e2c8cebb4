/*
 * Pairs an optional Availability with an optional list of sessions.
 */
package com.talveren.app.domain.entities.shop

data class ShopCatagory(val availability: Availability?,
                        val sessions: List<Session>?
)
