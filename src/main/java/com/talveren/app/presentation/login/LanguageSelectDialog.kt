/*
 * Shows a bottom sheet that spans the screen width and fills it with SupportedLanguages.list()
 * through a LanguageAdapter. The adapter's EventBus post handles the pick.
 */
package com.talveren.app.presentation.login

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talveren.app.R.id as ViewIds
import app.util.SupportedLanguages
import com.talveren.app.R

class LanguageSelectDialog(context: Context) : BottomSheetDialog(context) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The content view must be set before setupLanguageList, because findViewById searches the
		// inflated layout.
		val dialogView = {
			setContentView(R.layout.dialog_language_select)
			window?.let {
				val displayMetrics = DisplayMetrics()
				it.windowManager.defaultDisplay.getMetrics(displayMetrics)

				val width = displayMetrics.widthPixels
				val height = ViewGroup.LayoutParams.MATCH_PARENT

				// The window width is set to the display's pixel width and its height to
				// MATCH_PARENT.
				it.setLayout(width, height)
			}
		}

		dialogView()

		setupLanguageList()
	}

	private fun setupLanguageList() {
		// The !! throws if the layout has no recyclerLanguages view.
		val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerLanguages)!!
		recyclerView.layoutManager = LinearLayoutManager(context)
		val adapter = LanguageAdapter()
		recyclerView.adapter = adapter
		// Assigned after the adapter is attached; the setter's notifyDataSetChanged then fills the
		// list.
		adapter.languages = SupportedLanguages.list()
	}
}
