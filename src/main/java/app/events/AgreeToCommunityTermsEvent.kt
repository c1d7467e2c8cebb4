package app.events

/** Posted for: agree to community terms. */
class AgreeToCommunityTermsEvent
