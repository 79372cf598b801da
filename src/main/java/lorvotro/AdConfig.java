package lorvotro;

/**
 * Static values filled from Remote Config; the defaults hold until a fetch succeeds.
 */
public final class AdConfig {
    public static boolean rewardAdEnabled = true;
    public static long saleAmount = 0;

    public interface ConfigListener{
    }
}
