/*
 * Holds an optional audio path and comment, both null by default and settable only inside the
 * class; equality, hashing and toString all cover both fields.
 */
package app.events

class CommunityPostAudioEvent(inputAudioPath: String? = null, inputComment: String? = null) {

    var inputAudioPath: String? = inputAudioPath
        private set

    var inputComment: String? = inputComment
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommunityPostAudioEvent) return false

        if (inputAudioPath != other.inputAudioPath) return false
        if (inputComment != other.inputComment) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so with both fields null the result is 31 * 0 + 0 = 0.
        var result = inputAudioPath?.hashCode() ?: 0
        result = 31 * result + (inputComment?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommunityPostAudioEvent(inputAudioPath=$inputAudioPath, inputComment=$inputComment)"
    }
}
