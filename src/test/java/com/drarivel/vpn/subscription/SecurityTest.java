/*
 * Checks Security.verifyPurchase with keys from StoreAccount: a genuine signature passes, a
 * changed payload or a non-Base64 signature gives false, and an unreadable key throws IOException.
 * Robolectric runs it because Security calls android.util.Base64 and TextUtils.
 */
package com.drarivel.vpn.subscription;

import static com.android.billingclient.api.StoreAccount.newKeys;
import static com.android.billingclient.api.StoreAccount.publicKey;
import static com.android.billingclient.api.StoreAccount.sign;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void verifyPurchaseAcceptsOnlyTheKeysSignatureOfTheData() throws Exception {
        KeyPair keys = newKeys();
        String data = "{\"productId\":\"com.drarivel.vpn.one.month.subs\"}";
        String signature = sign(data, keys);
        assertTrue(Security.verifyPurchase(publicKey(keys), data, signature));
        // Same signature over changed bytes, so verification itself must fail.
        assertFalse(Security.verifyPurchase(publicKey(keys), data.replace("one", "six"), signature));
        assertFalse(Security.verifyPurchase(publicKey(keys), data, "not*base64"));
        // Valid Base64 but far too short to parse as a key, so the key step throws.
        assertThrows(IOException.class, () -> Security.verifyPurchase("MIIBIjAN", data, signature));
    }
}
