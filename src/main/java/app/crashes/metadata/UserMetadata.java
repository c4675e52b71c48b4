package app.crashes.metadata;

/**
 * User data attached to crash reports; RolloutsListener only holds it.
 */
public class UserMetadata {
}
