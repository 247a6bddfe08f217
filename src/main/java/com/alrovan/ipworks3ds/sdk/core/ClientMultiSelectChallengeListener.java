package com.alrovan.ipworks3ds.sdk.core;

import app.challenge.ui.ChallengeResponse;

/**
 * Implemented by the activity that shows a multi-select challenge.
 */
public interface ClientMultiSelectChallengeListener {

    /**
     * Takes the selection of the current challenge (null when there is none).
     */
    void బ(ChallengeResponse.SelectionItem selection);

    /**
     * @return the texts of the items to choose from
     */
    String[] ᕑ();
}
