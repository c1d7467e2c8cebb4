/*
 * Lets Unit-parameter use cases be invoked with no arguments by forwarding Unit to UseCase.invoke.
 */
@file:JvmName("UseCaseKt")

package com.talveren.app.domain.usecases

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

operator fun <R> UseCase<in Unit, R>.invoke(): LiveData<Result<R>> {
    return invoke(Unit)
}

operator fun <R> UseCase<in Unit, R>.invoke(result: MutableLiveData<Result<R>>) {
    return invoke(Unit, result)
}
