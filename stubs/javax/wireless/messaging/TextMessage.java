/*
 * Stand-in for JSR-120 (Wireless Messaging API) TextMessage.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);
}
