/*
 * Marker interface that adds nothing to BaseComponent.
 */
package unnamed;

public interface Tagged extends BaseComponent {

}
