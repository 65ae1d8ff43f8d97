/*
 * Holds one eagerly created, process-wide AdsConfig whose FlagStore keeps the flag overrides.
 */
package config;

public final class AdsConfig {
    public static final AdsConfig instance = new AdsConfig();
    public final FlagStore flagStore = new FlagStore();
}
