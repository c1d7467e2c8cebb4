/*
 * Holds a list of transaction records with paging counts; every field may be null.
 */
package com.talveren.app.domain.entities.transaction

data class TransactionResponse(
    val total: Int?,
    val limit: Int?,
    val page: Int?,
    val pages: Int?,
    val docs: List<TransactionEntity>?
)
