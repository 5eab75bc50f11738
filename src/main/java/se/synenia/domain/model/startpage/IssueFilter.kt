/*
 * Holds no fields; equality is identity, unlike the data classes nearby.
 */
package se.synenia.domain.model.startpage

class IssueFilter
