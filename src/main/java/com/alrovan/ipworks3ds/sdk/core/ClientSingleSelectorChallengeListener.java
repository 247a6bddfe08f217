package com.alrovan.ipworks3ds.sdk.core;

import app.challenge.ui.ChallengeResponse;

/**
 * Implemented by the activity that shows a single-select challenge.
 */
public interface ClientSingleSelectorChallengeListener {

    /**
     * Takes the selection of the current challenge (null when there is none).
     */
    void బ(ChallengeResponse.SelectionItem selection);

    /**
     * @return the texts of the items to choose from
     */
    String[] ᕑ();
}
