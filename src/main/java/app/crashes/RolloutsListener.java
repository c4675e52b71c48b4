/*
 * Defers handling of rollout data until a provider becomes available, after wrapping the given
 * user metadata in a holder. Null metadata only logs a warning and registers nothing.
 */
package app.crashes;

import app.crashes.deferred.DeferredProvider;
import app.crashes.deferred.Provider;
import app.crashes.metadata.UserMetadata;

import android.support.v4.media.session.ComponentHelper;

public class RolloutsListener {
	private final DeferredProvider deferredProvider;

	public RolloutsListener(DeferredProvider deferredProvider) {
		this.deferredProvider = deferredProvider;
	}

	private static void handleRolloutsAvailable(UserMetadataHolder userMetadataHolder, Provider provider) {
		ComponentHelper.accept(provider.get());
		throw null;
	}

	public void registerRollouts(UserMetadata userMetadata) {
		if (userMetadata == null) {
			Logger.getInstance()
					.warning("Didn't successfully register with UserMetadata for rollouts listener");
			return;
		}
		UserMetadataHolder userMetadataHolder = new UserMetadataHolder(userMetadata);
		// The holder is captured by the callback and handed over when the provider resolves.
		deferredProvider.whenAvailable(provider -> handleRolloutsAvailable(userMetadataHolder, provider));
	}
}
