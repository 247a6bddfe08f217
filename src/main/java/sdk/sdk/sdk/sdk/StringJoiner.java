package sdk.sdk.sdk.sdk;

/**
 * Starts the builders that error messages are put together in.
 */
public final class StringJoiner {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
