/*
 * Holds question media and text, with the correct options as integers.
 */
package app.chat

data class Content(
    var image: String?,
    var text: String?,
    var audio: String?,
    var video: String?,

    var correctOptions: List<Int>?
)
