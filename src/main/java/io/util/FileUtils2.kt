package io.util

import java.io.File

/**
 * File utilities; last level of the utility class hierarchy:
 * [UtilBase] <- [IoUtilBase] <- [FileUtilBase] <- [FileUtils2].
 */
class FileUtils2 : FileUtilBase() {
    /**
     * Only the text after the last dot counts: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
     */
    companion object {
        /**
         * Extract file extension without '.' infront
         * If file doesn't contain any extension -> return empty String
         */
        @JvmStatic
        fun File.getExtension() = name.substringAfterLast('.', "")
    }
}
