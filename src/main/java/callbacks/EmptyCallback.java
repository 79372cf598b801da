package callbacks;

import lorvotro.AdConfig;

/**
 * The config listener the main screen hands to FbRemoteConfigListener: nothing more to do once
 * AdConfig holds the fetched values.
 */
public final class EmptyCallback implements AdConfig.ConfigListener {
}
