/*
 * Pairs an enabled flag with a Configuration; the one-argument constructor leaves the
 * configuration null, so readers must allow for that.
 */
package app.util;

import android.content.res.Configuration;

public final class ConfigurationState {
  public final boolean enabled;
  public final Configuration configuration;

  public ConfigurationState(boolean enabled, Configuration configuration) {
    this.enabled = enabled;
    this.configuration = configuration;
  }

  public ConfigurationState(boolean enabled) {
    this.enabled = enabled;
    this.configuration = null;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
