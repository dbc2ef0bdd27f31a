/*
 * Verifies a purchase on the device: the Base64 X.509 key is decoded and parsed as RSA, then a
 * Base64 SHA1withRSA signature is checked over the purchase text. Empty input or a bad signature
 * gives false, and only an unreadable key throws, so a caller can tell a broken key from a
 * rejected purchase.
 */
package com.drarivel.vpn.subscription;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's purchases against the app's public key.
 */
public class Security {

    /**
     * Whether signedData was signed (SHA1withRSA, Base64) by the private half of the Base64
     * X.509 RSA public key; a key that can't be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // Runs before any decoding, so an empty key gives false rather than IOException.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            // Bad Base64 throws IllegalArgumentException and an unparsable key a
            // GeneralSecurityException; both become IOException.
            key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Must be the exact signed bytes; getBytes uses the default charset, so signer and
            // verifier must encode alike.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature that is not Base64 lands here as false, not as an exception.
            return false;
        }
    }
}
