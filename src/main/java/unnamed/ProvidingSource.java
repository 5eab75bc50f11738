package unnamed;

/**
 * Maps an int value to the value it stands for.
 */
public interface ProvidingSource {
    int identity(int value);
}
