/*
 * Stand-in for JSR-120 (Wireless Messaging API) Message, which MicroEmulator does not serve.
 */
package javax.wireless.messaging;

public interface Message {
}
