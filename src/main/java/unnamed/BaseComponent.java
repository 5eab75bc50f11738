package unnamed;

/**
 * The base of component interfaces such as Tagged.
 */
public interface BaseComponent {
}
