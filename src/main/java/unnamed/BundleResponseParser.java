package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import se.synenia.domain.model.BundleResponse;

public final class BundleResponseParser extends Lambda<BundleResponse> implements Function1<ApiResponse<String>, BundleResponse> {

		public BundleResponseParser() {
			super(1);
		}

		/**
		 * Deserializes the whole body into a BundleResponse. Any exception propagates to
		 * executeRequest, which returns a failure.
		 */
		public BundleResponse invoke(ApiResponse<String> successResponse) {
			BundleResponse bundleResponse = (BundleResponse)(new JsonDeserializer()).deserialize((String)successResponse.data, BundleResponse.class);
			return bundleResponse;
		}

		public static final BundleResponseParser INSTANCE = new BundleResponseParser();
	}
