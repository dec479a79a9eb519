package com.renrafen.lib.billing;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchase signature checks and the installed packages that share their billing state.
 */
class BillingUtils {

    /** Packages with a "<package>.billing" content provider, which answer for their purchases. */
    static List<String> getBillingPackages(Context context) {
        List<String> packages = new ArrayList<>();
        List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(null, 0, 0);
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                if ((provider.packageName + ".billing").equals(provider.authority)) {
                    packages.add(provider.packageName);
                }
            }
        }
        return packages;
    }

    static boolean isValidPurchase(Purchase purchase, String base64PublicKey) {
        return verifyValidSignature(base64PublicKey, purchase.getOriginalJson(), purchase.getSignature());
    }

    /** Whether the data was signed with the key's private half (SHA1withRSA); false for any gap. */
    static boolean verifyValidSignature(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
