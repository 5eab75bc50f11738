/*
 * Success transform that discards the response and returns Unit; validatePurchase passes INSTANCE,
 * so only whether the call succeeded matters.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreResponseTransform extends Lambda<Unit> implements Function1<ApiResponse<String>, Unit> {

		public IgnoreResponseTransform() {
			super(1);
		}

		public Unit invoke(ApiResponse<String> it) {
			return Unit.INSTANCE;
		}

		public static final IgnoreResponseTransform INSTANCE = new IgnoreResponseTransform();
	}
