/*
 * Discards a successful response and returns Unit; sendReport passes INSTANCE, so its result
 * reflects only whether the request succeeded or failed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreSuccessTransform extends Lambda<Unit> implements Function1<ApiResponse<String>, Unit> {

		public IgnoreSuccessTransform() {
			super(1);
		}

		public Unit invoke(ApiResponse<String> successResponse) {
			return Unit.INSTANCE;
		}

		public static final IgnoreSuccessTransform INSTANCE = new IgnoreSuccessTransform();
	}
