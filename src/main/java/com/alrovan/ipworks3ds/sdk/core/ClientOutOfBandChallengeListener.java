package com.alrovan.ipworks3ds.sdk.core;

/**
 * Minimal, so that ChallengeActivity compiles (issue 7).
 */
public interface ClientOutOfBandChallengeListener {
    boolean బ();
}
