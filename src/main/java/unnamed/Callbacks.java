/*
 * Declares a nested callback interface with one method that takes no arguments and returns
 * nothing.
 */
package unnamed;

public interface Callbacks {
  interface Callback {

    void call();
  }
}
