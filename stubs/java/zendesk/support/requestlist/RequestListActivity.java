/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central: the reader's requests
 * screen's builder, which opens the stand-in's screen (zendesk.support.SupportActivity) on the
 * requests.
 */
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.support.SupportActivity;

public final class RequestListActivity {
    private RequestListActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public void show(Context context) {
            SupportActivity.show(context, true);
        }
    }
}
