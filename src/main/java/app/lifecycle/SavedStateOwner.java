package app.lifecycle;

import androidx.lifecycle.k_2;

/**
 * Owner de l'état sauvegardé
 */
public interface SavedStateOwner extends k_2 {
    /**
     * The single accessor this interface adds to what it extends.
     */
    androidx.savedstate.a_2 getSavedStateRegistryOwner();
}
