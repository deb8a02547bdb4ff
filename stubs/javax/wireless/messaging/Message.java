/*
 * Stand-in for the phone's messaging API (WMA, JSR 120), which no registry serves: only the
 * members this game calls. On a phone the real API is used.
 */
package javax.wireless.messaging;

public interface Message
{
}
