/*
 * Carries a String value through the BaseMessage constructor.
 */
package unnamed;

public final class StringMessage extends BaseMessage<String> {

	public StringMessage(String tag, String value) {
		super(value);
	}
}
