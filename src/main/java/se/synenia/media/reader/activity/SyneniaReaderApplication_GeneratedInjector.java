/*
 * Declares one method that injects dependencies into a SyneniaReaderApplication instance.
 */
package se.synenia.media.reader.activity;

public interface SyneniaReaderApplication_GeneratedInjector {
  void injectSyneniaReaderApplication(SyneniaReaderApplication syneniaReaderApplication);
}
