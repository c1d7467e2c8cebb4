package app.coroutine

import kotlinx.coroutines.c2_2
import kotlinx.coroutines.s0_2

/**
 * Sealed, so code outside this module cannot add subclasses.
 */
sealed class MainDispatcher : c2_2(), s0_2
