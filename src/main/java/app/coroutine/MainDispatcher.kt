package app.coroutine

import kotlinx.coroutines.Delay as s0_2
import kotlinx.coroutines.MainCoroutineDispatcher as c2_2

/**
 * Sealed, so code outside this module cannot add subclasses.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
sealed class MainDispatcher : c2_2(), s0_2
