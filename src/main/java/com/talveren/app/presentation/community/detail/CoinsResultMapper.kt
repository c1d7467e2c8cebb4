/*
 * Turns a coins Result into a plain count for LiveData mapping: a Success yields its data, and an
 * Error or Loading yields 1.
 */
package com.talveren.app.presentation.community.detail

import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.Result.Error
import com.talveren.app.domain.usecases.Result.Loading
import com.talveren.app.domain.usecases.Result.Success

object CoinsResultMapper: (Result<Int>) -> Int {
    override fun invoke(result: Result<Int>): Int {
        return when (result) {
            is Success -> result.data
            is Error, Loading -> 1
        }
    }
}
