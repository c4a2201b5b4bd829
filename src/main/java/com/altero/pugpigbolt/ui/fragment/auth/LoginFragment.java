/*
 * Sign-in dialog built on AuthFragment: the getters give the base class the sign-in theme values,
 * string prefix and auth config, onCreateView styles the shared views, and onSubmit hands the form
 * to App.getAuth().login. The dialog closes only when onAuthChanged sees the user authorised. If
 * login is required when the view is created, cancel is hidden and back sends the task to the
 * background. Holding the logo can open the auth provider's login destination.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.HashMap;

public class LoginFragment extends AuthFragment {

    /**
     * Read once in onCreateView; the back-key listener uses this stored value, so a later change
     * in the login requirement is not picked up.
     */
    private boolean forceLogin;
	/**
	 * Touch generation counter for the logo gesture: every press, release or cancel bumps it, and
	 * a delayed check acts only if no touch event came after its own press.
	 */
	private int authLogoTouchCount;

	@Override
    protected int getBackgroundColour() {
        return App.getTheme().getSign_in_background_colour();
    }

    @Override
    protected int getFieldBackgroundColour() {
        return App.getTheme().getSign_in_field_background_colour();
    }

    @Override
    protected int getFieldTextColour() {
        return App.getTheme().getSign_in_field_text_colour();
    }

    @Override
    protected Typeface getFieldFont() {
        return App.getTheme().getSign_in_field_font();
    }

    @Override
    protected BoltConfig.PugpigAuthConfig getAuthConfig() {
        return App.getAuth().getPupigAuthConfig();
    }

    @Override
    protected void onAuthChanged() {
        // Any other auth change leaves the dialog open.
        if (App.getAuth().isAuthorised()) {
            NavController controller = FragmentKt.findNavController(this);
            // A sign-in reports several auth changes (the token, then its verification), and each
            // arrives before this dialog is gone; only the sign-in screen itself is popped, once.
            controller.popBackStack(R.id.login_fragment, true);
        }
    }

    @Override
    protected String getStringPrefix() {
        return "sign_in";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        BoltTheme theme = App.getTheme();

        binding.getRoot().setId(R.id.login);

        // Captured before the cancel button and back key are set up, since both depend on it.
        forceLogin = App.getAuth().requiresLogin();

        binding.authTitle.setText(StringUtils.getLocalisableString(R.string.sign_in_title));
        binding.authTitle.setTextColor(theme.getSign_in_prompt_label_text_colour());
        binding.authTitle.setTypeface(theme.getSign_in_prompt_label_font());

        binding.authSubtitle.setVisibility(View.GONE);

        binding.authMessage.setTextColor(theme.getSign_in_server_message_label_text_colour());
        binding.authMessage.setTypeface(theme.getSign_in_server_message_label_font());

        binding.authSubmit.setText(StringUtils.getLocalisableString(R.string.sign_in_sign_in));
        binding.authSubmit.setTextColor(theme.getSign_in_sign_in_button_text_colour());
        binding.authSubmit.setBackgroundTintList(ColorStateList.valueOf(theme.getSign_in_sign_in_button_background_colour()));
        binding.authSubmit.setTypeface(theme.getSign_in_sign_in_button_font());

        binding.authForgotten.setText(StringUtils.getLocalisableString(R.string.sign_in_forgotten_password_link));
        binding.authForgotten.setTextColor(theme.getSign_in_forgotten_password_button_text_colour());
        binding.authForgotten.setTypeface(theme.getSign_in_forgotten_password_button_font());

        binding.authHelpheading.setText(StringUtils.getLocalisableString(R.string.sign_in_help_heading));
        binding.authHelpheading.setTextColor(theme.getSign_in_need_help_heading_text_colour());
        binding.authHelpheading.setTypeface(theme.getSign_in_need_help_heading_font());

        binding.authNeedhelp.setText(StringUtils.getLocalisableString(R.string.sign_in_help_link));
        binding.authNeedhelp.setTextColor(theme.getSign_in_need_help_button_text_colour());

        binding.authCancel.setText(StringUtils.getLocalisableString(R.string.sign_in_cancel));
        binding.authCancel.setTextColor(theme.getSign_in_cancel_button_text_colour());
        binding.authCancel.setBackgroundTintList(ColorStateList.valueOf(theme.getSign_in_cancel_button_background_colour()));
        // With login forced there is no cancel button, so signing in is the only way to leave;
        // back just backgrounds the task.
        binding.authCancel.setVisibility(forceLogin ? View.GONE : View.VISIBLE);
        binding.authCancel.setTypeface(theme.getSign_in_cancel_button_font());

        Drawable drawable = theme.getSign_in_logo();

        // Without a themed logo no image is set and the hidden gesture is not installed.
        if (drawable != null) {
            binding.authLogo.setImageDrawable(drawable);

            // Holding the logo for five seconds navigates to the auth provider's login directions
            binding.authLogo.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Bump first, then capture: the count goes from 0 to 1 and the delayed
                        // task remembers 1. Releasing after two seconds makes it 2, so the check
                        // at five seconds fails. Holding on keeps it at 1, and navigation happens.
                        int count = ++authLogoTouchCount;

                        binding.authLogo.getHandler().postDelayed(() -> {

                            // Equal counts mean no release, cancel or new press has happened since
                            // this press.
                            if (authLogoTouchCount == count) {
                                NavDirections directions = App.getAuth().getLoginNavDirections();

                                // The auth provider may have no login destination, and then the
                                // long press does nothing.
                                if (directions != null) {
                                    FragmentKt.findNavController(LoginFragment.this)
                                            .navigate(directions);
                                }
                            }

                        }, 5000);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Counting the release or cancel invalidates the pending five-second
                        // check.
                        authLogoTouchCount++;
                        break;
                    }
                }

                // Consuming every event, ACTION_DOWN included, keeps the view delivering the later
                // ACTION_UP and ACTION_CANCEL for this gesture.
                return true;
            });
        }

        // Back is intercepted only when login is forced; returning false in every other case
        // leaves the key to the dialog's normal handling.
        requireDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (forceLogin) {
                    // Consuming the key-up keeps the dialog from acting on back. getActivity is
                    // null once the fragment is detached.
                    if (getActivity() != null) getActivity().moveTaskToBack(true);
                    return true;
                }
            }

            return false;
        });

        return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		authLogoTouchCount = 0;
	}

	@Override
    public void onResume() {
        super.onResume();

        App.getAnalytics().setScreen(requireActivity(),"/Account/SignIn");
    }

    @Override
    protected void onSubmit(HashMap<String, String> formData) {
        // Success is not handled here; the dialog leaves through onAuthChanged once auth reports
        // authorised.
        App.getAuth().login(formData);
    }

}
