package adapter

import com.tinder.scarlet.Stream as Flow
import com.tinder.scarlet.StreamAdapter as CallAdapter
import com.tinder.scarlet.utils.getRawType
import java.lang.reflect.Type

class FlowAdapterFactory : CallAdapter.Factory {
  override fun create(type: Type): CallAdapter<Any, Any> {
    // Only a raw type of Flow is accepted; any other type throws instead of yielding an adapter.
    if (type.getRawType() != Flow::class.java) {
      throw IllegalArgumentException("$type is not supported.")
    }
    // Type arguments are not inspected, so every Flow<X> gets the same untyped adapter.
    return FlowAdapter<Any>()
  }
}
