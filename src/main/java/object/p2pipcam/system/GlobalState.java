package object.p2pipcam.system;

/**
 * Process-wide state of the push handlers.
 */
public class GlobalState {
    /** time_utc of the last push message let through, in seconds. */
    public static int pushTimeUtc = 0;
}
