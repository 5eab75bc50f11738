/*
 * Encodes a CacheStats value as two tagged fields through a Firebase ObjectEncoderContext. The
 * static block builds the shared instance and one descriptor per field, tagged 1 and 2 with
 * default encoding, and encode writes current size and then max size.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class CacheStatsEncoder implements ObjectEncoder {
	public static final CacheStatsEncoder INSTANCE;
	public static final FieldDescriptor currentCacheSizeBytes;
	public static final FieldDescriptor maxCacheSizeBytes;

	static {
		CacheStatsEncoder cacheStatsEncoder = new CacheStatsEncoder();
		INSTANCE = cacheStatsEncoder;
		TagDescriptor.Encoding encoding = TagDescriptor.Encoding.DEFAULT;
		Annotation currentSizeAnnotation = new TagAnnotation(1, encoding);
		currentCacheSizeBytes = FieldDescriptor.builder("currentCacheSizeBytes").withProperty(currentSizeAnnotation).build();
		Annotation maxSizeAnnotation = new TagAnnotation(2, encoding);
		maxCacheSizeBytes = FieldDescriptor.builder("maxCacheSizeBytes").withProperty(maxSizeAnnotation).build();
	}

	public CacheStatsEncoder() {
	}

	@Override
	public final void encode(Object value, Object output) throws IOException {
		// Both casts throw ClassCastException if the encoder is registered for another type or
		// handed a different context.
		CacheStats cacheStats = (CacheStats) value;
		ObjectEncoderContext context = (ObjectEncoderContext) output;
		context.add(currentCacheSizeBytes, cacheStats.currentSize);
		context.add(maxCacheSizeBytes, cacheStats.maxSize);
	}
}
