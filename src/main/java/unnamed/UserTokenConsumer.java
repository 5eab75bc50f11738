/*
 * Implements an RxJava Consumer that takes an access-token authentication response. It stores the
 * response's user token through the owning ApiRepository's storage helper and then posts a
 * token-updated event on its event bus. All three kind branches run identical steps, so kind does
 * not change the outcome. The token is stored before the event is posted, so listeners that read
 * storage see the new value.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;

public final class UserTokenConsumer implements Consumer {

	public final int kind;
	public final ApiRepository owner;

	public UserTokenConsumer(ApiRepository owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void accept(Object obj) {
		ApiRepository owner = this.owner;
		switch (this.kind) {
			case 0:
				AuthenticateAccessTokenResponseTO authenticateAccessTokenResponseTO =
						(AuthenticateAccessTokenResponseTO) obj;
				Intrinsics.checkParameterIsNotNull(owner, "this$0");
				String prenlyUserToken = authenticateAccessTokenResponseTO.getPrenlyUserToken();
				owner.storageUtils.setPrenlyToken(prenlyUserToken);
				owner.eventBus.postUserTokenUpdatedEvent(prenlyUserToken);
				return;
			case 1:
				AuthenticateAccessTokenResponseTO authenticateAccessTokenResponseTO2 =
						(AuthenticateAccessTokenResponseTO) obj;
				Intrinsics.checkParameterIsNotNull(owner, "this$0");
				String prenlyUserToken2 = authenticateAccessTokenResponseTO2.getPrenlyUserToken();
				owner.storageUtils.setPrenlyToken(prenlyUserToken2);
				owner.eventBus.postUserTokenUpdatedEvent(prenlyUserToken2);
				return;
			default:
				AuthenticateAccessTokenResponseTO authenticateAccessTokenResponseTO3 =
						(AuthenticateAccessTokenResponseTO) obj;
				Intrinsics.checkParameterIsNotNull(owner, "this$0");
				String prenlyUserToken3 = authenticateAccessTokenResponseTO3.getPrenlyUserToken();
				owner.storageUtils.setPrenlyToken(prenlyUserToken3);
				owner.eventBus.postUserTokenUpdatedEvent(prenlyUserToken3);
				return;
		}
	}
}
