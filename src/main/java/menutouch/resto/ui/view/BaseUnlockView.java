/*
 * Declares an abstract class that has no fields, constructors or methods.
 */
package menutouch.resto.ui.view;

public abstract class BaseUnlockView
{
}
