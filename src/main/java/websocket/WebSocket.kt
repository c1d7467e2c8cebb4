package websocket

/**
 * An abstraction over a web socket.
 */
interface WebSocket {
  /**
   * Establishes a web socket connection, and returns a flow of events.
   */
  fun open(): Flow<Event>

  /**
   * Sends a message.
   *
   * @return whether the message was accepted.
   */
  fun send(message: Message): Boolean

  /**
   * Close this connection.
   *
   * @param shutdownReason Why the connection is closing.
   * @return true if the connection was closed
   */
  fun close(shutdownReason: ShutdownReason): Boolean

  /**
   * Cancels this connection.
   */
  fun cancel()

  /**
   * Creates [WebSocket] instances.
   */
  interface WebSocketFactory {
    /**
     * Create a new [WebSocket].
     */
    fun create(): WebSocket
  }

  /**
   * Events emitted by the flow from open(). Because the class is sealed, a when over Event can
   * cover all five cases without an else branch. OnConnectionOpened takes any non-null type for
   * the opened socket.
   */
  sealed class Event {
    /**
     * The web socket connection has been opened.
     */
    data class OnConnectionOpened<T : Any>(val webSocket: T) : Event()

    /**
     * A message has been received over the web socket.
     */
    data class OnMessageReceived(val message: Message) : Event()

    /**
     * The web socket connection is closing.
     */
    data class OnConnectionClosing(val shutdownReason: ShutdownReason) : Event()

    /**
     * The web socket connection has been closed.
     */
    data class OnConnectionClosed(val shutdownReason: ShutdownReason) : Event()

    /**
     * The web socket connection has failed.
     */
    data class OnConnectionFailed(val throwable: Throwable) : Event()
  }
}
