/*
 * Holds three string constants, each produced once by decodeConst when the class initialises;
 * JOINED_TEXT joins 26 decoded pieces, while SHORT_TEXT and LONG_TEXT each come from a single
 * call.
 */
package app.challenge.ui;

import app.challenge.sdk.core.ChallengeUiUtils;

public final class ConfigConstants {

    /**
     * Its first argument 19399 plus its second argument 10 gives 19409, the first argument of
     * JOINED_TEXT's first piece.
     */
    public static final String SHORT_TEXT = ChallengeUiUtils.decodeConst(19399, 10, 111);
    /**
     * Each piece's first argument equals the previous piece's first argument plus its second, for
     * example 19409 + 28 = 19437, and the last, 20961 + 26, gives the 20987 used by LONG_TEXT.
     */
    public static final String JOINED_TEXT = ChallengeUiUtils.decodeConst(19409, 28, 59)
            + ChallengeUiUtils.decodeConst(19437, 65, 101)
            + ChallengeUiUtils.decodeConst(19502, 65, 67)
            + ChallengeUiUtils.decodeConst(19567, 65, 126)
            + ChallengeUiUtils.decodeConst(19632, 65, 25)
            + ChallengeUiUtils.decodeConst(19697, 65, 122)
            + ChallengeUiUtils.decodeConst(19762, 65, 52)
            + ChallengeUiUtils.decodeConst(19827, 65, 99)
            + ChallengeUiUtils.decodeConst(19892, 65, 118)
            + ChallengeUiUtils.decodeConst(19957, 65, 62)
            + ChallengeUiUtils.decodeConst(20022, 65, 74)
            + ChallengeUiUtils.decodeConst(20087, 65, 74)
            + ChallengeUiUtils.decodeConst(20152, 65, 24)
            + ChallengeUiUtils.decodeConst(20217, 65, 3)
            + ChallengeUiUtils.decodeConst(20282, 65, 30)
            + ChallengeUiUtils.decodeConst(20347, 65, 114)
            + ChallengeUiUtils.decodeConst(20412, 65, 79)
            + ChallengeUiUtils.decodeConst(20477, 65, 42)
            + ChallengeUiUtils.decodeConst(20542, 65, 103)
            + ChallengeUiUtils.decodeConst(20607, 65, 59)
            + ChallengeUiUtils.decodeConst(20672, 65, 53)
            + ChallengeUiUtils.decodeConst(20737, 65, 24)
            + ChallengeUiUtils.decodeConst(20802, 65, 15)
            + ChallengeUiUtils.decodeConst(20867, 65, 11)
            + ChallengeUiUtils.decodeConst(20932, 29, 107)
            + ChallengeUiUtils.decodeConst(20961, 26, 115);
    public static final String LONG_TEXT = ChallengeUiUtils.decodeConst(20987, 1970, 50);
}
