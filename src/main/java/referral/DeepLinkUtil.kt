package referral

/** The refer screen's loading state. */
data class DeepLinkUtil(val isLoading: Boolean)
