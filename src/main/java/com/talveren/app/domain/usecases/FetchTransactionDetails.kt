/*
 * Loads the transactions for the stored user and course, passes the Int parameter through to the
 * repository, and returns them ordered by timestamp, largest first. The result is null when either
 * id or the list is missing.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.TransactionRepository
import javax.inject.Inject

class FetchTransactionDetails @Inject constructor(private val transactionRepository: TransactionRepository,private val preferenceRepository: PreferenceRepository): UseCase<Int, List<TransactionEntity>?>() {

    private fun sortTransactionList(mutableList: List<TransactionEntity>?): List<TransactionEntity>?{
        // The sort is stable, so entries with equal timestamps keep the repository's order, and a
        // new list is returned.
        return mutableList?.sortedByDescending { it.timestamp }
    }

    override fun execute(parameters: Int): List<TransactionEntity>? {
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        val courseId = preferenceRepository.getCurrentCourseId() ?: return null

        var transactionList = transactionRepository.getTransactionDetails(userId, courseId, parameters)

        if(transactionList == null) return null
        else return sortTransactionList(transactionList)
    }
}
