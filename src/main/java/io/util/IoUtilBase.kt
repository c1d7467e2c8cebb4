package io.util

/**
 * Second level of the utility class hierarchy:
 * [UtilBase] <- [IoUtilBase] <- [FileUtilBase] <- [FileUtils2].
 */
open class IoUtilBase : UtilBase()
