/*
 * Global enabled switch, off by default, plus one shared instance.
 */
package app.flags;

public final class FeatureFlags {

    public static final FeatureFlags instance = new FeatureFlags();

    public static boolean enabled = false;
}
