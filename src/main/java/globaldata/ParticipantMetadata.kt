package globaldata

/**
 * What a participant tells the others about itself when it joins (the client part of its OpenVidu connection
 * metadata, JSON): its name, its app user id (clientData), its picture (streamName) and whether it joins muted,
 * as the presenter of a webinar does.
 */
data class ParticipantMetadata(
    val participantName: String?,
    val clientData: String?,
    val streamName: String?,
    val muted: Boolean = false,
)
