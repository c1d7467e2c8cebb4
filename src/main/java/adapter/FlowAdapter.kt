/*
 * Adapts a Scarlet Stream to itself, returning each stream unchanged.
 */
package adapter

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter

class FlowAdapter<T> : StreamAdapter<T, Stream<T>> {
  override fun adapt(stream: Stream<T>): Stream<T> {
    return stream
  }
}
