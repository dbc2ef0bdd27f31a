/*
 * Test helper placed in the billing stub's package so it can reach BillingClient's package-private
 * ownedPurchases list. It makes RSA keys, exports the public half in the Base64 X.509 form
 * Security parses, signs text as Security verifies it, and records owned purchases for the stub to
 * return. The list is static, so tests call clear between cases.
 */
package com.android.billingclient.api;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** Test code alone: pays the billing stand-in with purchases signed by the tests' keys. */
public class StoreAccount {

    public static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static String publicKey(KeyPair keys) {
        // An RSA public key's getEncoded is its X.509 encoding, the form Security's
        // X509EncodedKeySpec expects.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public static String sign(String data, KeyPair keys) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    public static void own(String sku, KeyPair keys) throws Exception {
        // Purchase reads getSku from productId here, and the signature covers exactly this string.
        String json = "{\"productId\":\"" + sku + "\"}";
        BillingClient.ownedPurchases.add(new Purchase(json, sign(json, keys)));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
