/*
 * Wraps the receiver in a FlowableStreamAdapter so it can be used as a stream.
 */
package app.fenvadex

import rd.a_2

fun <T>a_2<T>.toStream():FlowableStreamAdapter<T>{
    return FlowableStreamAdapter(this)
}
