package unnamed;

/**
 * Writes one value of a request parameter into the request being assembled (role: Retrofit's
 * ParameterHandler, whose base and builder are package-private there).
 */
public abstract class ParameterWriter<T> {
    public abstract void write(RequestAssembly request, T value);
}
