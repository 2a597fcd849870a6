/*
 * Declares a final class with no members, state or behavior.
 */
package app.match;

public final class EmptyHolder {
}
