/*
 * A SpecBase whose constructor passes a value from ChallengeUiUtils.decode and a null second
 * argument to the superclass.
 */
package app.crypto;

import lib.crypto.common.util.ChallengeUiUtils;

public class DefaultSpec extends SpecBase {
    public DefaultSpec() throws CodecIOException {
        super(ChallengeUiUtils.decode("F\\V# \"", 0, 6, 19), null);
    }
}
