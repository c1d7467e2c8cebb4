/*
 * Immutable snapshot of the custom module screen, which the view model replaces via copy while
 * keeping every field it does not name.
 */
package ui.custommodule

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class CustomModuleViewState(

    val showLoading:Boolean = false,
    val showModuleError:Boolean = false,
    val showConversationError:Boolean = false,
    val navigationEvent:Event<Screen>? = null,
    val startLessonEvent :Event<Param>? = null
)
