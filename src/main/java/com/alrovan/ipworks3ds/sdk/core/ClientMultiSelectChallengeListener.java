package com.alrovan.ipworks3ds.sdk.core;

import app.challenge.ui.ChallengeResponse;

/**
 * Minimal, so that ChallengeActivity compiles (issue 7).
 */
public interface ClientMultiSelectChallengeListener {
    void బ(ChallengeResponse.SelectionItem item);

    String[] ᕑ();
}
