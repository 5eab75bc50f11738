package unnamed;

/**
 * The request under assembly that ParameterWriters write into (role: Retrofit's RequestBuilder,
 * package-private there).
 */
public final class RequestAssembly {
}
