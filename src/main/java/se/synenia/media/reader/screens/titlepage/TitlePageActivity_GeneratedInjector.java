/*
 * Declares the method that injects the dependencies of a TitlePageActivity.
 */
package se.synenia.media.reader.screens.titlepage;

public interface TitlePageActivity_GeneratedInjector {
  void injectTitlePageActivity(TitlePageActivity titlePageActivity);
}
