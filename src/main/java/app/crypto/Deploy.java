package app.crypto;

/**
 * Deployment flags; randomAvailable gates random padding (nothing sets it to false).
 */
public class Deploy {
    public static boolean randomAvailable = true;
}
