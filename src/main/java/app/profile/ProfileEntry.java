package app.profile;

/**
 * One record of a loaded profile (ProfileLoader.entries).
 */
public final class ProfileEntry {
}
