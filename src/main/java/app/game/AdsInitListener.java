package app.game;

/**
 * Marks an activity that shows ads once the ad SDK is initialized.
 */
public interface AdsInitListener {
}
