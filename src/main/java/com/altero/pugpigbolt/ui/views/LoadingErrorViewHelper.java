/*
 * Binds an error panel with an intro title, a message and a retry button, styling each from the
 * app theme once in the constructor. displayError fills in the message, shows or hides the retry
 * button and reveals the panel with or without a short fade; hide removes the panel from layout.
 */
package com.altero.pugpigbolt.ui.views;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;

public class LoadingErrorViewHelper
{
    public View errorView;

    public TextView title;
    public TextView message; // The error message
    public Button retryButton;

    public LoadingErrorViewHelper(View view, String title, String retry)
    {
        errorView = view;

        // Consumes every touch so taps on the panel don't reach views behind it.
        errorView.setOnTouchListener((v, event) -> true);

        this.title = (TextView)view.findViewById(R.id.loading_error_intro);
        this.message = (TextView)view.findViewById(R.id.loading_error_description);
        this.retryButton = (Button)view.findViewById(R.id.loading_error_retry);

        this.title.setTextColor(App.getTheme().getTimeline_error_intro_text_colour());
        this.title.setTypeface(App.getTheme().getTimeline_error_intro_font());

        // An empty or null title hides the intro line rather than leaving a blank gap.
        if (TextUtils.isEmpty(title))
            this.title.setVisibility(View.GONE);
        else
            this.title.setText(title);

        this.message.setTextColor(App.getTheme().getTimeline_error_description_text_colour());
        this.message.setTypeface(App.getTheme().getTimeline_error_description_font());

        this.retryButton.setTextColor(App.getTheme().getTimeline_error_retry_button_tint_colour());
        this.retryButton.setTypeface(App.getTheme().getTimeline_error_retry_button_font());
        this.retryButton.setBackgroundTintList(ColorStateList.valueOf(
            App.getTheme().getTimeline_error_retry_button_background_colour()
        ));
        this.retryButton.setText(retry);
    }

    private void fadeIn()
    {
        // Starts from transparent so the 250 ms fade always runs from 0 to 1, even if the panel
        // was already showing.
        errorView.setAlpha(0);
        errorView.setVisibility(View.VISIBLE);
        errorView.animate().setDuration(250).alpha(1.0f).start();
    }

    public void displayError(String reason, boolean withRetry)
    {
        displayError(reason, withRetry, true);
    }

    public void displayError(String reason, boolean withRetry, boolean fade)
    {
        message.setText(reason);
        // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift between
        // errors with and without retry.
        retryButton.setVisibility(withRetry ? View.VISIBLE : View.INVISIBLE);

        if (fade)
            fadeIn();
        else
            errorView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts here; a panel hidden by hide is GONE.
     */
    public boolean isVisible()
    {
        return errorView.getVisibility() == View.VISIBLE;
    }
}
