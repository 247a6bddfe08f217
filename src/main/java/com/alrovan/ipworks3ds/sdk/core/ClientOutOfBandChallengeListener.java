package com.alrovan.ipworks3ds.sdk.core;

/**
 * Implemented by the activity that shows an out-of-band challenge.
 */
public interface ClientOutOfBandChallengeListener {

    /**
     * @return true when the session's out-of-band text is to replace the info text
     */
    boolean బ();
}
