package com.altero.pugpig.net.auth;

import com.altero.pugpig.util.Dictionary;

/**
 * What Auth asks of every source of access (own sign-in, vouchers, Google Play, Amazon), so it can
 * gather entitlements and user info from them without knowing which kind it holds.
 */
public interface Authorisation {

    /**
     * The "type" extra of an AuthorisationUpdated broadcast: what changed in the sending
     * authorisation, so listeners refresh only what that change touches.
     */
    enum ChangeType {
        /** A subscription was bought, or a subscription state changed. */
        subscribe,
        /** A single product (an edition) was bought. */
        purchase,
        /** The set of products or issues the reader may open changed, or the store came up. */
        access,
        /** The user info attributes changed. */
        userinfo,
        /** The reader signed in or out, so the token changed. */
        login
    }

    /**
     * True when this source lets the reader open the product, by its own purchase or through a
     * subscription it grants.
     */
    boolean hasPurchasedProductIdentifier(String productId);

    /**
     * True only while a subscription from this source is live.
     */
    boolean hasPurchasedSubscription();

    /**
     * URL parameters (already encoded, each starting with '&') added to every request the
     * authorisation makes, e.g. the device id.
     */
    void setDefaultParams(String noKeyHeaders);

    /**
     * Attributes the backend sent about the reader (scheme to list of terms), or null when none
     * are known.
     */
    Dictionary userInfo();
}
