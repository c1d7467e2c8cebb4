/*
 * Represents an outcome as one of three cases: Success with data, Error with an exception, or the
 * data-less Loading singleton. toString labels each case.
 */
package com.talveren.app.domain.usecases

sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    /**
     * Typed Result<Nothing>, so with covariance Loading and Error fit any Result<T>.
     */
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}

/**
 * `true` if [Result] is of type [Result.Success] & holds non-null [Result.Success.data].
 */
val Result<*>.succeeded
    get() = this is Result.Success && data != null
