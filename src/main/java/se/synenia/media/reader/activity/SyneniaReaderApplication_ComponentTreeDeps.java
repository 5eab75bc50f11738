/*
 * Empty class with a public no-argument constructor and nothing else.
 */
package se.synenia.media.reader.activity;

class SyneniaReaderApplication_ComponentTreeDeps {
  public SyneniaReaderApplication_ComponentTreeDeps() {
  }
}
