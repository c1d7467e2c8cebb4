package adapter

import app.fenvadex.RxTypes
import java.lang.reflect.Type
import websocket.CallAdapter
import websocket.Flow

class FlowAdapterFactory : CallAdapter.Factory {
  override fun get(type: Type): CallAdapter<Any, Any> {
    // Only a raw type of Flow is accepted; any other type throws instead of yielding an adapter.
    if (RxTypes.getRawType(type) != Flow::class.java) {
      throw IllegalArgumentException("$type is not supported.")
    }
    // Type arguments are not inspected, so every Flow<X> gets the same untyped adapter.
    return FlowAdapter<Any>()
  }
}
