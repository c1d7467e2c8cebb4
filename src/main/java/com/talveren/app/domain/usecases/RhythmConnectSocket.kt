package com.talveren.app.domain.usecases

import com.talveren.app.data.remote.RhythmSocketHolder
import javax.inject.Inject

class RhythmConnectSocket @Inject
constructor() : UseCase<Unit, Unit>() {

    /**
     * Runs this use case
     *
     * @param parameters user input needed to run this use case
     */
    override fun execute(parameters: Unit) {
        // Under the holder's lock, so a socket that RhythmSocketHolder.connect is replacing is not
        // opened again after it was closed.
        synchronized(RhythmSocketHolder) {
            val socket = RhythmSocketHolder.socket
            // Does nothing when no socket is held; the holder is read afresh on each run.
            socket?.connect()
        }
    }
}
