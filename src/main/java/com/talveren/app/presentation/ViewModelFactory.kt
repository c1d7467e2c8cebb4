/*
 * Creates ViewModels from an injected map of providers. An exact class match wins; otherwise the
 * first entry whose key is a subclass of the requested class is used. An unknown class throws
 * IllegalArgumentException, and any exception from the provider's get is wrapped in a
 * RuntimeException.
 */
package com.talveren.app.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

public class ViewModelFactory @Inject constructor(private val viewModelProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val value = viewModelProviders[modelClass] ?:
        viewModelProviders.entries.firstOrNull {
            modelClass.isAssignableFrom(it.key)
        }?.value ?: throw IllegalArgumentException("unknown model class $modelClass")
        try {
            @Suppress("UNCHECKED_CAST")
            return value.get() as T
        } catch(e: Exception) {
            throw RuntimeException(e)
        }
    }
}
