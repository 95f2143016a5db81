/*
 * Checks that text round-trips under one key string, and that decrypt throws for another key, for
 * Base64 that was never sealed and for text that isn't Base64.
 */
package com.peltemex.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void decryptUndoesEncryptWithTheSameKeyOnly() throws Exception {
        // Chinese text checks that both directions encode in UTF-8.
        String text = "{\"p\":{\"product\":\"金币\"}}";
        String sealed = CryptoUtil.encrypt(text, "3");
        assertEquals(text, CryptoUtil.decrypt(sealed, "3"));

        String[][] bad = {{sealed, "4"}, {"bm90IGNpcGhlcg==", "3"}, {"%%", "3"}};
        for (String[] input : bad) {
            try {
                CryptoUtil.decrypt(input[0], input[1]);
                // fail throws AssertionError, which is an Error, so the catch below doesn't
                // swallow it.
                fail("decrypted " + input[0] + " with key " + input[1]);
            } catch (Exception expected) {
            }
        }
    }
}
