/*
 * Declares the method a Hilt component implements to inject a WebFragment's fields.
 */
package se.synenia.media.reader.fragment;

public interface WebFragment_GeneratedInjector {
  void injectWebFragment(WebFragment webFragment);
}
