package io.util

/**
 * Root of the utility class hierarchy:
 * [UtilBase] <- [IoUtilBase] <- [FileUtilBase] <- [FileUtils2].
 */
open class UtilBase
