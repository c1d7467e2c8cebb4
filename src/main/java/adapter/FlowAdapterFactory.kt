package adapter

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.utils.getRawType
import java.lang.reflect.Type

class FlowAdapterFactory : StreamAdapter.Factory {
  override fun create(type: Type): StreamAdapter<Any, Any> {
    // Only a raw type of Stream is accepted; any other type throws instead of yielding an adapter.
    if (type.getRawType() != Stream::class.java) {
      throw IllegalArgumentException("$type is not supported.")
    }
    // Type arguments are not inspected, so every Stream<X> gets the same untyped adapter.
    return FlowAdapter<Any>()
  }
}
