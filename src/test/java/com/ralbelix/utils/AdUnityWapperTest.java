/*
 * Checks how AdUnityWapper turns its arguments into messages for the MopubWrapper object.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.ralbelix.utils.mopub.AdUnityWapper;

import org.junit.Test;

public class AdUnityWapperTest extends UnityTestBase {

    @Test
    public void keyValuePairsReachMopubWrapperAsJsonAndBadListsSendNothing() {
        init("k");
        AdUnityWapper.SendUnityMessage("f", "a", "1", "b", "2");
        // A key with no value (this line) or no pairs at all (next line) sends no message, so only
        // two messages reach unity() below.
        AdUnityWapper.SendUnityMessage("f", "a");
        AdUnityWapper.SendUnityMessage("f");
        AdUnityWapper.BuyRemoveAd("shop");
        assertEquals(asList("MopubWrapper.f {\"a\":\"1\",\"b\":\"2\"}", "MopubWrapper.BuyRemoveAd {\"source\":\"shop\"}"), unity());
    }
}
