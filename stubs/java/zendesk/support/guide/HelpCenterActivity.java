/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central: the help centre screen's
 * builder, which opens the stand-in's screen (zendesk.support.SupportActivity) on the help centre.
 */
package zendesk.support.guide;

import android.content.Context;

import zendesk.support.SupportActivity;

public final class HelpCenterActivity {
    private HelpCenterActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public void show(Context context) {
            SupportActivity.show(context, false);
        }
    }
}
