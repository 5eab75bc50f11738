/*
 * Declares the method that injects the dependencies of a TitlePageFragment.
 */
package se.synenia.media.reader.screens.titlepage;

public interface TitlePageFragment_GeneratedInjector {
  void injectTitlePageFragment(TitlePageFragment titlePageFragment);
}
