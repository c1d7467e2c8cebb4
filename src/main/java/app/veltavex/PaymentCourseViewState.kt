/*
 * Holds what the payment course screen renders: plain flags for loading, error and empty states,
 * and nullable Event fields that carry navigation, a shop item or a profile update.
 */
package app.veltavex

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation

data class PaymentCourseViewState(
    val showLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val showSelectionLoading: Boolean = false,
    val showCourseError: Boolean = false,
    val showEmptyLayout: Boolean = false,
    val navigateEvent: Event<Screen>? = null,
    val isCoursePaidEvent: Event<Boolean>? = null,
    val shopItemEvent: Event<ShopItemPresentation>? = null,
    val updateProfileEvent: Event<User>? = null
)
