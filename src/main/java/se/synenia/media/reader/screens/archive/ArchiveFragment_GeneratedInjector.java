/*
 * Declares one method that accepts an ArchiveFragment for injection.
 */
package se.synenia.media.reader.screens.archive;

public interface ArchiveFragment_GeneratedInjector {
  void injectArchiveFragment(ArchiveFragment archiveFragment);
}
