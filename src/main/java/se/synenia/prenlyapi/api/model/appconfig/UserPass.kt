package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** Sign-in with username and password against the content server itself. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserPass : Auth()
