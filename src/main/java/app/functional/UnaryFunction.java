/*
 * Kotlin-compatible function type with one untyped argument and an untyped result.
 */
package app.functional;

import kotlin.Function;

public interface UnaryFunction extends Function {
	Object apply(Object argument);
}
