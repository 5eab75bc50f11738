package unnamed;

/**
 * The header interceptor of the content client when context tokens are off; it adds the same
 * headers as UrlAndHeaderInterceptor.
 */
public class ConfiguredUrlAndHeaderInterceptor extends UrlAndHeaderInterceptor {

    public ConfiguredUrlAndHeaderInterceptor(TokenSource tokenSource, ApiInterceptors.HeaderProvider headerProvider) {
        super(tokenSource, headerProvider);
    }
}
