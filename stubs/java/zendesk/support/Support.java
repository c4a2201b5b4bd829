/*
 * Stand-in for the Zendesk Support SDK, which is not on Maven Central: the support module, which
 * needs an initialised Zendesk before its screens open.
 */
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    /** The initialised Zendesk the screens use, or null before init. */
    Zendesk zendesk() {
        return zendesk != null && zendesk.isInitialized() ? zendesk : null;
    }
}
