/*
 * Turns three int arguments into a String by handing them, unchanged and in declared order, to
 * ChallengeUiUtils.formatInts. It holds no state and needs no call order. The eleven methods
 * differ only in name, so callers may use any of them and formatInts still receives the same
 * arguments.
 */
package app.crypto;

import support.internal.text.format.ChallengeUiUtils;

// Each method forwards its three ints to ChallengeUiUtils.formatInts with an empty prefix.
public class IntTripleFormatter {

    /**
     * value, inputVal and uuid reach formatInts in that order, with nothing in between, so
     * reordering the parameters here reorders formatInts's arguments.
     */
    public static String formatIntTriple(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleSecond(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleThird(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleFourth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleFifth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    /**
     * Its body matches formatIntTriple's, so an edit to one body must be repeated in all eleven to
     * keep them giving formatInts the same input.
     */
    public static String formatIntTripleSixth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleSeventh(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleEighth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleNinth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleTenth(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

    public static String formatIntTripleEleventh(int value, int inputVal, int uuid) {
        return ChallengeUiUtils.formatInts("",
                value, inputVal, uuid);
    }

}
