package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

public final class CacheStatsEncoder implements ValueEncoder {
	public static final CacheStatsEncoder INSTANCE;
	public static final FieldKey currentCacheSizeBytes;
	public static final FieldKey maxCacheSizeBytes;

	static {
		CacheStatsEncoder cacheStatsEncoder = new CacheStatsEncoder();
		INSTANCE = cacheStatsEncoder;
		TagDescriptor.Encoding encoding = TagDescriptor.Encoding.DEFAULT;
		Annotation currentSizeAnnotation = new TagAnnotation(1, encoding);
		HashMap currentSizeAnnotations = new HashMap<>();
		currentSizeAnnotations.put(currentSizeAnnotation.annotationType(), currentSizeAnnotation);
		currentCacheSizeBytes = new FieldKey("currentCacheSizeBytes", MapUtils.copyOf(currentSizeAnnotations), null);
		Annotation maxSizeAnnotation = new TagAnnotation(2, encoding);
		HashMap maxSizeAnnotations = new HashMap<>();
		maxSizeAnnotations.put(maxSizeAnnotation.annotationType(), maxSizeAnnotation);
		maxCacheSizeBytes = new FieldKey("maxCacheSizeBytes", MapUtils.copyOf(maxSizeAnnotations), null);
	}

	public CacheStatsEncoder() {
	}

	@Override
	public final void encode(Object value, Object output) throws IOException {
		CacheStats cacheStats = (CacheStats) value;
		EncoderContext context = (EncoderContext) output;
		// Fields are written in tag order, current size first and then the maximum.
		context.add(currentCacheSizeBytes, cacheStats.currentSize);
		context.add(maxCacheSizeBytes, cacheStats.maxSize);
	}
}
