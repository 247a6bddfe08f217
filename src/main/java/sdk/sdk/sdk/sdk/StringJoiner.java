package sdk.sdk.sdk.sdk;

/**
 * Minimal, so that ChallengeActivity compiles (issue 7).
 */
public final class StringJoiner {
    public static StringBuilder create(String start) {
        return new StringBuilder().append(start);
    }
}
