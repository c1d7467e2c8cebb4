package conversation

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import ui.custommodule.Param

/** The conversation units screen: loading, the error panel, and where to go next. */
data class ConversationsUiState(
    val showLoading: Boolean = false,
    val showNoInternet: Boolean = false,
    val navigateScreen: Event<Screen>? = null,
    val launchLesson: Event<Param>? = null
)
