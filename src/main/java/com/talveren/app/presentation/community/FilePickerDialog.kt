/*
 * Bottom sheet that offers image, video and audio as attachment sources. Each option posts a
 * RequestCodeEvent with 301, 303 or 305, which CommunityFragment.requestPermissionEvent turns into
 * a permission check and a picker launch, and then closes the sheet. The sheet spans the display
 * width and opens fully expanded.
 */
package com.talveren.app.presentation.community

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatTextView
import app.events.RequestCodeEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

class FilePickerDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {
    private var rootLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_picker_layout)

        rootLayout = findViewById<ConstraintLayout>(ViewIds.layoutRoot)

        // Sizes the window to the display's width in pixels and the full height.
        val displayMetrics = DisplayMetrics()
        window?.let { window ->
            window.windowManager.defaultDisplay.getMetrics(displayMetrics)
            window.setLayout(displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
        }

        setupOptionClicks()
    }

    private fun setupOptionClicks() {
        findViewById<VectorCompatTextView>(ViewIds.txvImage)!!.onClick {
            EventBus.getDefault().post(RequestCodeEvent(301))
            Toast.makeText(context, "Image", Toast.LENGTH_SHORT).show()
            dismiss()
        }

        findViewById<VectorCompatTextView>(ViewIds.txvVideo)!!.onClick {
            EventBus.getDefault().post(RequestCodeEvent(303))
            Toast.makeText(context, "Video", Toast.LENGTH_SHORT).show()
            dismiss()
        }

        findViewById<VectorCompatTextView>(ViewIds.txvAudio)!!.onClick {
            EventBus.getDefault().post(RequestCodeEvent(305))
            Toast.makeText(context, "Audio", Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    /**
     * super.show() runs onCreate on the first show, so the layout exists only after it; the
     * layout's parent is the sheet container whose behavior is set to expanded.
     */
    override fun show() {
        super.show()
        // Open the sheet fully expanded
        if (findViewById<ConstraintLayout>(ViewIds.layoutRoot) != null) {
            val parentView = findViewById<ConstraintLayout>(ViewIds.layoutRoot)!!.parent as View
            BottomSheetBehavior.from(parentView).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
