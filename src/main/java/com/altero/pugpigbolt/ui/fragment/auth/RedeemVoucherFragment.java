/*
 * Voucher-code dialog built on AuthFragment: the getters give the base class the voucher theme
 * values, string prefix and voucher auth config, and onCreateView styles the shared views and
 * fills the first form field from the "code" argument. onSubmit sends the form to
 * App.getAuth().submitVoucherCodeRequest. On success the redemption is tracked and the screen
 * navigates up; on failure the server message is stored and the failure is tracked. The stored
 * message reaches the screen only through onAuthChanged, so lastErrorMessage is the state shared
 * between the submit callback and that method.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.HashMap;

public class RedeemVoucherFragment extends AuthFragment {

    /**
     * First form field, set in onCreateView and cleared in onDestroyView, so onSubmit must run
     * while the view exists.
     */
    private EditText voucherField = null;
    /**
     * Written only by a failed submit, shown by onAuthChanged, cleared with the view.
     */
    private String lastErrorMessage = null;

    @Override
    protected int getBackgroundColour() {
        return App.getTheme().getVoucher_code_background_colour();
    }

    @Override
    protected int getFieldBackgroundColour() {
        return App.getTheme().getVoucher_code_field_background_colour();
    }

    @Override
    protected int getFieldTextColour() {
        return App.getTheme().getVoucher_code_field_text_colour();
    }

    @Override
    protected Typeface getFieldFont() {
        return App.getTheme().getVoucher_code_field_font();
    }

    @Override
    protected BoltConfig.PugpigAuthConfig getAuthConfig() {
        return App.getAuth().getPugpigVoucherAuthConfig();
    }

    @Override
    protected void onAuthChanged() {

        // show the last voucher error, if any, while the view exists
        if (binding == null || TextUtils.isEmpty(lastErrorMessage)) return;
        binding.authMessage.setText(lastErrorMessage);
    }

    @Override
    protected String getStringPrefix() {
        return "voucher_code";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BoltTheme theme = App.getTheme();
        binding.getRoot().setId(R.id.redeem_voucher);

        // Set without a null check and with no hidden logo gesture, unlike the sign-in screen.
        binding.authLogo.setImageDrawable(theme.getVoucher_code_logo());

        binding.authTitle.setText(StringUtils.getLocalisableString(R.string.voucher_code_title));
        binding.authTitle.setTextColor(theme.getVoucher_code_prompt_label_text_colour());
        binding.authTitle.setTypeface(theme.getVoucher_code_prompt_label_font());

        binding.authSubtitle.setText(StringUtils.getLocalisableString(R.string.voucher_code_subtitle));
        binding.authSubtitle.setTextColor(theme.getVoucher_code_subtitle_label_text_colour());
        binding.authSubtitle.setTypeface(theme.getVoucher_code_subtitle_label_font());

        binding.authMessage.setTextColor(theme.getVoucher_code_server_message_label_text_colour());
        binding.authMessage.setTypeface(theme.getVoucher_code_server_message_label_font());

        binding.authSubmit.setText(StringUtils.getLocalisableString(R.string.voucher_code_submit));
        binding.authSubmit.setTextColor(theme.getVoucher_code_submit_button_text_colour());
        binding.authSubmit.setBackgroundColor(theme.getVoucher_code_submit_button_background_colour());
        binding.authSubmit.setTypeface(theme.getVoucher_code_submit_button_font());

        binding.authSubmit.setBackgroundTintList(ColorStateList.valueOf(theme.getVoucher_code_submit_button_background_colour()));
        binding.authSubtitle.setTypeface(theme.getVoucher_code_submit_button_font());

        binding.authForgotten.setText(StringUtils.getLocalisableString(R.string.voucher_code_forgotten_password_link));
        binding.authForgotten.setTextColor(theme.getVoucher_code_forgotten_password_button_text_colour());
        binding.authForgotten.setTypeface(theme.getVoucher_code_forgotten_password_button_font());

        binding.authHelpheading.setText(StringUtils.getLocalisableString(R.string.voucher_code_help_heading));
        binding.authHelpheading.setTextColor(theme.getVoucher_code_need_help_heading_text_colour());
        binding.authHelpheading.setTypeface(theme.getVoucher_code_need_help_heading_font());

        binding.authNeedhelp.setText(StringUtils.getLocalisableString(R.string.voucher_code_help_link));
        binding.authNeedhelp.setTextColor(theme.getVoucher_code_need_help_button_text_colour());
        binding.authNeedhelp.setTypeface(theme.getVoucher_code_need_help_button_font());

        binding.authCancel.setText(StringUtils.getLocalisableString(R.string.voucher_code_cancel));
        binding.authCancel.setTextColor(theme.getVoucher_code_cancel_button_text_colour());
        binding.authCancel.setBackgroundTintList(ColorStateList.valueOf(theme.getVoucher_code_cancel_button_background_colour()));
        binding.authCancel.setTypeface(theme.getVoucher_code_cancel_button_font());

        // Assumes the voucher config yields at least one field; with an empty list get(0) throws.
        voucherField = fields.get(0);

        // Keys from saved state are copied over the navigation arguments, so a saved "code" wins
        // over the one passed in. When arguments exist, the merge is written into the fragment's
        // own arguments bundle.
        Bundle argumentsBundle = (getArguments() != null ?
                getArguments() : new Bundle());

        if (savedInstanceState != null) {
            argumentsBundle.putAll(savedInstanceState);
        }

        RedeemVoucherFragmentArgs args =
                RedeemVoucherFragmentArgs.fromBundle(argumentsBundle);
        // With no "code" key getCode returns null, and setText(null) leaves the field empty.
        voucherField.setText(args.getCode());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the field reference and any old error so that a later view starts clean.
        voucherField = null;
        lastErrorMessage = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        App.getAnalytics().setScreen(requireActivity(),"/Account/VoucherCode");
    }

    @Override
    protected void onSubmit(HashMap<String, String> formData) {
        // Read before the request, so both analytics calls report the code as submitted, even if
        // the field changes or is cleared before the callback.
        String code = voucherField.getText().toString();
        App.getAuth().submitVoucherCodeRequest(formData, successful -> {
            if (successful) {
                App.getAnalytics().trackVoucherRedemptionSuccess(code);

                // The callback can arrive after the fragment has been removed, and finding its
                // NavController then would fail.
                if (isAdded()) {
                    NavController controller = FragmentKt.findNavController(this);
                    // Leaves the voucher screen after a successful redemption.
                    controller.navigateUp();
                }
            } else {
                // Stored, not shown: the message appears when onAuthChanged next runs while the
                // view exists.
                lastErrorMessage = App.getAuth().voucherMessage();
                App.getAnalytics().trackVoucherRedemptionFail(code);
            }
        });
    }
}
