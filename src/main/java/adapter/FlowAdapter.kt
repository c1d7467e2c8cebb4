package adapter

import com.tinder.scarlet.Stream as Flow
import com.tinder.scarlet.StreamAdapter as CallAdapter

class FlowAdapter<T> : CallAdapter<T, Flow<T>> {
  /**
   * Identity adaptation: the stream is returned unchanged, with nothing wrapped around it.
   */
  override fun adapt(stream: Flow<T>): Flow<T> {
    return stream
  }
}
