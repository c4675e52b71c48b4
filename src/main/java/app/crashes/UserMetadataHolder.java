/*
 * Wraps a UserMetadata reference; a null argument makes the Kotlin intrinsic check throw.
 */
package app.crashes;

import app.crashes.metadata.UserMetadata;

import kotlin.jvm.internal.Intrinsics;

public final class UserMetadataHolder {
	private final UserMetadata userMetadata;

	public UserMetadataHolder(UserMetadata userMetadata) {
		Intrinsics.checkNotNullParameter(userMetadata, "userMetadata");
		this.userMetadata = userMetadata;
	}
}
