/*
 * Deserializes a successful response body into a SupportCodeResponse with a new JsonDeserializer;
 * requestSupportCode uses INSTANCE, and executeRequest logs any Exception thrown here and returns
 * it as a failed result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import se.synenia.domain.model.SupportCodeResponse;

/**
 	* Parses the response string into a support code response.
 	*/
	public final class SupportCodeResponseParser extends Lambda<SupportCodeResponse> implements Function1<ApiResponse<String>, SupportCodeResponse> {

		public SupportCodeResponseParser() {
			super(1);
		}

		public SupportCodeResponse invoke(ApiResponse<String> successResponse) {
			return (SupportCodeResponse)(new JsonDeserializer()).deserialize(successResponse.data, SupportCodeResponse.class);
		}

		public static final SupportCodeResponseParser INSTANCE = new SupportCodeResponseParser();
	}
