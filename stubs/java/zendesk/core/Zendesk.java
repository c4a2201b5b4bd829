/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central. It is not the real SDK and
 * talks to no Zendesk account: it keeps the account (its url, app id and client id) and the
 * reader's identity it is given, for the stand-in's help-desk screen (zendesk.support.SupportActivity).
 */
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String url;
    private String appId;
    private String clientId;
    private Identity identity;

    /**
     * The context is ignored here, unlike in the SDK.
     */
    public void init(Context context, String url, String appId, String clientId) {
        this.url = url;
        this.appId = appId;
        this.clientId = clientId;
    }

    public boolean isInitialized() {
        return url != null && appId != null && clientId != null;
    }

    public String getUrl() {
        return url;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
