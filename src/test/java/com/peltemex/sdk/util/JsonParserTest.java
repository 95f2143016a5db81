/*
 * Feeds both parsers a null text, non-JSON, JSON without the key, and an "r" that isn't an object
 * alongside an empty "o" array. Each of these must give null.
 */
package com.peltemex.sdk.util;

import static org.junit.Assert.assertNull;

import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.ReturnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void missingAnswersGiveNull() {
        String[] texts = {null, "not json", "{\"x\":1}", "{\"r\":7,\"o\":[]}"};
        for (String text : texts) {
            assertNull(text, JsonParser.parseObject(ReturnData.class, text));
            assertNull(text, JsonParser.parseArray(Channel.class, text));
        }
    }
}
