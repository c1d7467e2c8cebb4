/*
 * Asks the user for one piece of text and reports it through the default EventBus as an
 * EditDialogMessageEvent that carries resultCode, so a subscriber can tell which request the
 * answer belongs to. onCreate sets the layout first and then setupViews wires up the views. A text
 * watcher dims or highlights the action label as the field empties or fills. submit refuses empty
 * input by putting an error on the field instead of posting.
 */
package dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.events.EditDialogMessageEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * When messageText or editTextHint is null, the layout's own text or hint stays in place, and
 * resultCode defaults to 0.
 */
class EditTextDialog(
    context: Context,
    private val titleText: String,
    private val resultCode: Int = 0,
    private val messageText: String? = null,
    private val editTextHint: String? = null,
    private val submitButtonText: String = context.getString(R.string.default_submit_text)
) : ResizableDialog(context) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_edit_text)
    setupViews()
  }

  private fun setupViews() {
    findViewById<TextView>(ViewIds.textViewTitle).text = titleText
    messageText?.also { text -> findViewById<TextView>(ViewIds.textViewMessage).text = text }
    editTextHint?.also { text -> findViewById<EditText>(ViewIds.editText).hint = text }
    findViewById<TextView>(ViewIds.textViewAction).text = submitButtonText

    // Typed text turns the action label to the primary dark color and clears any error that submit
    // put on the field, and an empty field turns the label back to the slate color.
    findViewById<EditText>(ViewIds.editText).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(text: Editable?) {
        if (text?.isNotEmpty() == true) {
          findViewById<TextView>(ViewIds.textViewAction).textColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
          findViewById<EditText>(ViewIds.editText).error = null
        } else {
          findViewById<TextView>(ViewIds.textViewAction).textColor = ContextCompat.getColor(context, R.color.textLightSlate)
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
    // The action label stays clickable even while it looks dimmed, because submit does the empty
    // check itself.
    findViewById<TextView>(ViewIds.textViewAction).onClick { submit() }
  }

  /**
   * For an empty field, submit sets the error and the dialog stays open. For "abc", it posts
   * EditDialogMessageEvent("abc", resultCode) and then dismisses.
   */
  private fun submit() {
    val editText = findViewById<EditText>(ViewIds.editText)
    val editable = editText.text
    when {
      editable.isNullOrEmpty() -> editText.error = context.getString(R.string.error_empty_text)
      else -> {
        EventBus.getDefault().post(EditDialogMessageEvent(editable.toString(), resultCode))
        dismiss()
      }
    }
  }
}
