/*
 * Kotlin-compatible function type with two untyped arguments and an untyped result.
 */
package app.functional;

import kotlin.Function;

public interface BinaryFunction extends Function {
	Object apply(Object first, Object second);
}
