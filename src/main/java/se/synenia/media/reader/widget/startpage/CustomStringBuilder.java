package se.synenia.media.reader.widget.startpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the placeholders of a template, such as "{subscription_name}", with values that
 * fetchers deliver. A fetcher may answer at once or later, from any thread; the result is handed
 * on once every placeholder has its value, on the thread of the last answer. A placeholder
 * without a fetcher becomes empty.
 */
public class CustomStringBuilder {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

    public interface Fetcher {
        void fetch(FetchCallback callback);
    }

    public interface FetchCallback {
        void onFetched(String value);
    }

    public interface OnDoneListener {
        void onDone(String result);
    }

    private final Map<String, Fetcher> fetchers = new HashMap<>();

    public CustomStringBuilder addFetcher(String key, Fetcher fetcher) {
        fetchers.put(key, fetcher);
        return this;
    }

    /**
     * @param upperCase whether the finished text is upper-cased
     */
    public void make(String template, Boolean upperCase, OnDoneListener listener) {
        Build build = new Build(template == null ? "" : template, Boolean.TRUE.equals(upperCase), listener);
        Matcher matcher = PLACEHOLDER.matcher(build.template);
        List<Context> contexts = new ArrayList<>();
        while (matcher.find()) {
            String key = matcher.group(1);
            if (fetchers.containsKey(key) && !build.values.containsKey(key)) {
                build.values.put(key, null);
                contexts.add(new Context(build, key));
            }
        }
        build.pending = contexts.size();
        if (contexts.isEmpty()) {
            build.finish();
            return;
        }
        for (Context context : contexts) {
            fetchers.get(context.key).fetch(new ForwardingCallback(context));
        }
    }

    /**
     * One placeholder of one make call, waiting for its value.
     */
    public static class Context {
        private final Build build;
        private final String key;
        private boolean fetched = false;

        Context(Build build, String key) {
            this.build = build;
            this.key = key;
        }

        public static void onValueFetched(Context context, String value) {
            context.build.onValue(context, value);
        }
    }

    static class Build {
        final String template;
        final boolean upperCase;
        final OnDoneListener listener;
        final Map<String, String> values = new HashMap<>();
        int pending;

        Build(String template, boolean upperCase, OnDoneListener listener) {
            this.template = template;
            this.upperCase = upperCase;
            this.listener = listener;
        }

        void onValue(Context context, String value) {
            synchronized (this) {
                // A fetcher that answers twice counts once; the later value wins if the text
                // is not finished yet.
                values.put(context.key, value);
                if (context.fetched) {
                    return;
                }
                context.fetched = true;
                pending--;
                if (pending > 0) {
                    return;
                }
            }
            finish();
        }

        void finish() {
            Matcher matcher = PLACEHOLDER.matcher(template);
            StringBuffer result = new StringBuffer();
            synchronized (this) {
                while (matcher.find()) {
                    String value = values.get(matcher.group(1));
                    matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
                }
            }
            matcher.appendTail(result);
            String text = result.toString().trim();
            listener.onDone(upperCase ? text.toUpperCase(Locale.getDefault()) : text);
        }
    }
}
