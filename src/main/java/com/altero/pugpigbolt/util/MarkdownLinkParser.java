package com.altero.pugpigbolt.util;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.altero.pugpigbolt.App;

/**
 * Turns inline Markdown links of the form [text](url) into URLSpans over a Spanned; every other
 * character, including reference-style or unclosed brackets, passes through as plain text.
 */
public class MarkdownLinkParser {
    public enum LinkBehaviour {
        system,
        app
    }

    public interface Listener {
        void onLinkClicked(Uri uri);
    }

    final SpannableStringBuilder spannable = new SpannableStringBuilder();
    final Context context;
    final App.DeepLinkSource source;
    final String text;
    final LinkBehaviour linkBehaviour;
    final int linkColour;
    /**
     * Read position in text, shared by every accept method; it only moves forward, so each parser
     * instance is single-use.
     */
    int index = 0;

    private final Listener listener;

    MarkdownLinkParser(Context context, App.DeepLinkSource source, String text, LinkBehaviour linkBehaviour, int linkColour, Listener listener) {
        this.context = context;
        this.source = source;
        this.text = text;
        this.linkBehaviour = linkBehaviour;
        this.linkColour = linkColour;
        this.listener = listener;
    }

    /**
     * Peeks without consuming; false at end of input, so callers need no bounds check.
     */
    private boolean expect(char expected) {
        return index < text.length() && expected == text.charAt(index);
    }

    /**
     * Called with index on the backslash. Example: "\]" yields "]" and consumes two chars, "\q"
     * yields "\q" unchanged.
     */
    private String acceptEscape() {
        // An escaped character is either ASCII punctuation (the \ is dropped),
        // or some other char - leave the \ in place
        index++;

        // If we have just a trailing \, we cannot accept any token
        // we will add a trailing \
        if (index == text.length()) {
            return "\\";
        }

        char escaped = text.charAt(index);
        index++;
        if ("\\'*_{}[]()-.!".indexOf(escaped) != -1) {
            return "" + escaped;
        }

        return "\\" + escaped;
    }

    /**
     * Reads up to delim, honouring escapes, so an escaped delim such as "\]" never ends the run.
     * With inclusive the delim is consumed and kept, which lets callers test endsWith to see
     * whether it was actually found.
     */
    private String acceptText(char delim, boolean inclusive) {
        StringBuilder currentString = new StringBuilder();
        // Redundant on a fresh builder but harmless.
        currentString.setLength(0);
        while (index < text.length()) {
            char nextChar = text.charAt(index);

            if (nextChar == delim) {
                if (inclusive) {
                    currentString.append(nextChar);
                    index++;
                }
                break;
            }

            if (nextChar == '\\') {
                String escaped = acceptEscape();

                currentString.append(escaped);

                continue;
            }

            currentString.append(nextChar);
            index++;
        }

        return currentString.toString();
    }

    public static Spanned spannedStringFromMarkdownString(Context context, App.DeepLinkSource source, String text, LinkBehaviour linkBehaviour, int linkColour) {
        return spannedStringFromMarkdownString(context, source, text, linkBehaviour, linkColour, null);
    }

    public static Spanned spannedStringFromMarkdownString(Context context, App.DeepLinkSource source, String text, LinkBehaviour linkBehaviour, int linkColour, Listener listener) {
        MarkdownLinkParser parser = new MarkdownLinkParser(context, source, text, linkBehaviour, linkColour, listener);
        return parser.parse();
    }

    public static Spanned spannedStringFromMarkdownString(Context context, String text, LinkBehaviour linkBehaviour, int linkColour) {
        return spannedStringFromMarkdownString(context, null, text, linkBehaviour, linkColour);
    }

    Spanned parse() {
        // Each pass consumes at least one char or reaches the end, so the loop terminates.
        while (index < text.length()) {
            String linkTextStart = acceptText('[', false);

            // Output any plain text up to the opening [
            if (!linkTextStart.isEmpty()) {
                spannable.append(linkTextStart);
            }

            // Get the link text (including []'s)
            // anything inside [...] is allowed, even newlines
            String linkText = acceptText(']', true);

            // If this isn't a Markdown link, trouble's afoot
            // no [...] found or just open [ then eof
            // we don't support reference style links, only inline
            if (!linkText.startsWith("[") || !linkText.endsWith("]")) {
                // output what we found as text
                spannable.append(linkText);
                continue;
            }

            final String linkUrl;
            // Only a '(' directly after ']' makes an inline link; "[a] (b)" stays text.
            if (expect('(')) {
                linkUrl = acceptText(')', true);
            } else {
                linkUrl = "";
            }

            // An empty linkUrl (no '(') or an unclosed "(..." at end of input both fail here and
            // are emitted verbatim, so no input text is lost.
            if (!linkUrl.startsWith("(") || !linkUrl.endsWith(")") ) {
                // if its just [x][ this is a reference style link
                // we can't handle it

                // output what we found as text
                spannable.append(linkText);

                // we have a bit of trouble afoot, output anything we read
                spannable.append(linkUrl);
            } else {
                // want the content of the link (minus the [..])
                final String url = linkUrl.substring(1, linkUrl.length() - 1);

                // Escapes were already resolved, so the span covers unescaped text; "[]()" yields
                // an empty span with an empty URL.
                spannable.append(linkText.substring(1, linkText.length() - 1), new URLSpan(url) {
                    @Override
                    public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the theme link colour after the default underline styling.
                        ds.setColor(linkColour);
                    }

                    @Override
                    public void onClick(@androidx.annotation.NonNull View view) {
                        switch (linkBehaviour) {
                            case system:
                                super.onClick(view);
                                break;
                            case app:
                                // The listener only observes; the deep link is always handled by
                                // the app afterwards.
                                Uri uri = Uri.parse(url);
                                if (listener != null) {
                                    listener.onLinkClicked(uri);
                                }
                                App.handleDeepLink(context, uri, source);
                                break;
                        }
                    }
                }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        return spannable;
    }
}
