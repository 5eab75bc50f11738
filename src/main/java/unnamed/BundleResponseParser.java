/*
 * Deserializes a successful response body into a BundleResponse with a new JsonDeserializer on
 * each call; requestBundleToken uses INSTANCE, and executeRequest turns any Exception thrown here
 * into a failure.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import se.synenia.domain.model.BundleResponse;

public final class BundleResponseParser extends Lambda<BundleResponse> implements Function1<ApiResponse<String>, BundleResponse> {

		public BundleResponseParser() {
			super(1);
		}

		public BundleResponse invoke(ApiResponse<String> successResponse) {
			return (BundleResponse)(new JsonDeserializer()).deserialize(successResponse.data, BundleResponse.class);
		}

		public static final BundleResponseParser INSTANCE = new BundleResponseParser();
	}
