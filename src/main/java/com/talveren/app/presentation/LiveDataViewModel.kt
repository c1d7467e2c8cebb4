/*
 * Holds one MutableLiveData that observers read through getData, while subclasses post values via
 * getMutableData.
 */
package com.talveren.app.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class LiveDataViewModel<T> : ViewModel() {
    private val data = MutableLiveData<T>()

    fun getData(): LiveData<T> {
        return data
    }

    protected fun getMutableData(): MutableLiveData<T> {
        return data
    }
}
