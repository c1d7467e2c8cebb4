/*
 * Timeout tied to a socket: when it fires, the socket is closed, and the timeout is reported as a
 * SocketTimeoutException("timeout") carrying any cause. A failing close is logged at WARNING; an
 * AssertionError is logged too when n_2.e accepts it, otherwise rethrown.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/** A timeout that forces the socket closed. */
internal class z_2(socket: Socket) : a_2() {
  private val a: Socket = socket

  override fun newTimeoutException(cause: IOException?) =
      SocketTimeoutException("timeout").apply {
        if (cause != null) initCause(cause)
      }

  override fun timedOut() {
    try {
      a.close()
    } catch (e: Exception) {
      o_2.a().log(Level.WARNING, "Failed to close timed out socket " + a, e)
    } catch (e: AssertionError) {
      if (n_2.e(e)) {
        o_2.a().log(Level.WARNING, "Failed to close timed out socket " + a, e)
      } else {
        throw e
      }
    }
  }
}
