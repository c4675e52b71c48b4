/*
 * Lifecycle owner that also exposes a SavedStateRegistry for saving and restoring state.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * Owner de l'état sauvegardé
 */
public interface SavedStateOwner extends LifecycleOwner {
    androidx.savedstate.SavedStateRegistry getSavedStateRegistry();
}
