/*
 * Visibility flags for loading, error and content; all default to false.
 */
package app.presentation.session

data class SessionViewState(
        val showLoading: Boolean = false,
        val showError: Boolean = false,
        val showLayout: Boolean = false

)
