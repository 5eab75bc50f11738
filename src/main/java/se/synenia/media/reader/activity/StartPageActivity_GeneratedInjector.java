/*
 * Declares one method that injects dependencies into a StartPageActivity instance.
 */
package se.synenia.media.reader.activity;

public interface StartPageActivity_GeneratedInjector {
  void injectStartPageActivity(StartPageActivity startPageActivity);
}
