/*
 * Interface adding no members of its own to BaseFeature.
 */
package app.util;

public interface FeatureHolder extends BaseFeature {
}
