/*
 * Kotlin-compatible function type with three untyped arguments and an untyped result.
 */
package app.functional;

import kotlin.Function;

public interface TernaryFunction extends Function {
	Object apply(Object first, Object second, Object third);
}
