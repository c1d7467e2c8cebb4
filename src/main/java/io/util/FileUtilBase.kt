package io.util

/**
 * Third level of the utility class hierarchy:
 * [UtilBase] <- [IoUtilBase] <- [FileUtilBase] <- [FileUtils2].
 */
open class FileUtilBase : IoUtilBase()
