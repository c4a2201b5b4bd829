package com.altero.pugpig.net.auth;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

/**
 * A voucher code redeemed with the same backend protocol as a sign-in (the auth[] entry of type
 * "PugpigVoucher"): the code is the form field, the token the server gives for it is verified and
 * renewed the same way, and it grants access beside the reader's own account.
 */
public class PugpigVoucherAuthorisation extends PugpigAuthorisation {

    /**
     * Vouchers are always redeemed on the voucher form, which passes its result to
     * Auth.submitVoucherCodeRequest itself; so neither the session type nor a handler has a part
     * in getting there. The code, if given, is filled in.
     */
    public NavDirections loginNavDirection(String voucherCode, AuthSessionType sessionType, PugpigAuthorisationLoginCompletionHandler handler) {
        // Only the code reaches the form; sessionType and handler are accepted and not used here.
        return NavGraphDirections.actionGlobalRedeemVoucher().setCode(voucherCode);
    }
}
