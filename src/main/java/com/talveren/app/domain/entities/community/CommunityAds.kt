/*
 * Pairs a nullable unitId string with a nullable translatable flag as a value type.
 */
package com.talveren.app.domain.entities.community

data class CommunityAds(val unitId: String?, val translatable: Boolean?)
