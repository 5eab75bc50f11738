package se.synenia.domain.model

/** The code support staff use to find the device info the app sent. */
data class SupportCodeResponse(var code: String? = null)
