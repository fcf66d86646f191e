/*
 * Stand-in for JSR-120 (Wireless Messaging API) MessageConnection. MicroEmulator has no
 * "sms" protocol, so Connector.open never hands one out here.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	int numberOfSegments(Message msg);

	void send(Message msg) throws IOException;
}
