package listeners

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's click helper (imported under several names): each click runs task in a coroutine on
 * the main thread, at once when the click comes on the main thread.
 */
fun View.onClick(task: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main.immediate) { task(v) } }
}

/** The same helper called with the view as its first argument. */
@JvmName("onClickOf")
fun onClick(view: View, task: suspend CoroutineScope.(v: View?) -> Unit) = view.onClick(task)

/** Runs handler for each editor action of view; the action is not marked as consumed. */
fun setOnEditorActionHandler(
    view: TextView,
    handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit
) {
    view.setOnEditorActionListener { v, actionId, event ->
        GlobalScope.launch(Dispatchers.Main.immediate) { handler(v, actionId, event) }
        false
    }
}

/** The same helper called on the view. */
fun TextView.onEditorAction(handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) =
    setOnEditorActionHandler(this, handler)
