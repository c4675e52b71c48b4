/*
 * Kotlin-compatible function type with no arguments and an untyped result.
 */
package app.functional;

import kotlin.Function;

public interface ObjectSupplier extends Function {
	Object get();
}
