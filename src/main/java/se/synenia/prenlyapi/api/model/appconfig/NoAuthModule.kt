package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The app has no sign-in. */
@JsonIgnoreProperties(ignoreUnknown = true)
class NoAuthModule : Auth()
