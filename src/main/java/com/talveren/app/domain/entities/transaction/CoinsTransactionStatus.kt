/*
 * Labels whether a transaction added or deducted coins, or whether that is unknown.
 */
package com.talveren.app.domain.entities.transaction

enum class CoinsTransactionStatus {
    ADDED,
    DEDUCTED,
    UNKNOWN,
}
