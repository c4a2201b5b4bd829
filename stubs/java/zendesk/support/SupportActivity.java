/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central. It is not the real SDK: its
 * one plain screen shows either the help centre or the reader's requests, as pages of the account's
 * url (<url>/hc and <url>/hc/requests) in a web view, the requests under the reader's identity. It
 * is declared in the app's manifest, where the SDK's own manifest would put its screens.
 */
package zendesk.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public class SupportActivity extends AppCompatActivity {
    static final String EXTRA_REQUESTS = "zendesk.support.REQUESTS";

    /** The builders' show: opens the screen on the reader's requests, or else the help centre. */
    public static void show(Context context, boolean requests) {
        Intent intent = new Intent(context, SupportActivity.class).putExtra(EXTRA_REQUESTS, requests);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Zendesk zendesk = Support.INSTANCE.zendesk();
        if (zendesk == null) {
            // Support was not initialised with an account: nothing to show
            finish();
            return;
        }
        boolean requests = getIntent().getBooleanExtra(EXTRA_REQUESTS, false);
        setTitle(requests ? "My requests" : "Help centre");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (requests) {
            TextView who = new TextView(this);
            who.setText("Requests of " + describe(zendesk.getIdentity()));
            layout.addView(who);
        }
        WebView page = new WebView(this);
        layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        page.loadUrl(zendesk.getUrl() + (requests ? "/hc/requests" : "/hc"));
    }

    private static String describe(Identity identity) {
        if (identity instanceof AnonymousIdentity) {
            AnonymousIdentity anonymous = (AnonymousIdentity) identity;
            if (!TextUtils.isEmpty(anonymous.getEmail())) return anonymous.getEmail();
            if (!TextUtils.isEmpty(anonymous.getName())) return anonymous.getName();
        }
        return "an anonymous reader";
    }
}
