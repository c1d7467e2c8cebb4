package app.fenvadex

import websocket.j_2
import uf.b

/**
 * Exposes a Flowable as a stream by passing every subscriber straight to the Flowable.
 */
class FlowableStreamAdapter<T>(private val flowable: rd.a_2<T>) : j_2<T>, uf.a_2<T> {

    /**
     * Each subscriber goes directly to the Flowable, with no buffering or state kept here.
     */
    override fun c(subscriber: b<in T>?) {
        flowable.c(subscriber)
    }
}
