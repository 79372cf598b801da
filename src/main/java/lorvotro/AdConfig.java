package lorvotro;

/**
 * Static values filled from Remote Config; the defaults hold until a fetch succeeds.
 */
public final class AdConfig {
    public static boolean rewardAdEnabled = true;
    public static long saleAmount = 0;
    /** Remote Config keys: the promo ads settings JSON and the reward-ad switch. */
    public static final String SETTINGS_KEY = "lorvotro_settings";
    public static final String REWARD_AD_KEY = "reward_ad";

    public interface ConfigListener{
    }
}
