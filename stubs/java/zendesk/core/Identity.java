/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central: who the reader is to the
 * help desk.
 */
package zendesk.core;

public interface Identity {
}
