// Stand-in for the Xabber chat client's AccountJid: a chat account's address, "user@host/resource"
// (getFullJid()) and "user@host" (getFullJid().asBareJid()).
package com.xabber.android.data.entity;

public class AccountJid {

    private final FullJid fullJid;

    public AccountJid(String bareJid, String resource) {
        // Both strings are kept exactly as given. The client's real JID types parse and normalise
        // each part; these do not.
        fullJid = new FullJid(new BareJid(bareJid), resource);
    }

    public FullJid getFullJid() {
        return fullJid;
    }

    public static final class FullJid {
        private final BareJid bare;
        private final String resource;

        FullJid(BareJid bare, String resource) {
            this.bare = bare;
            this.resource = resource;
        }

        public BareJid asBareJid() {
            return bare;
        }

        @Override
        public String toString() {
            return bare + "/" + resource;
        }
    }

    public static final class BareJid {
        private final String jid;

        BareJid(String jid) {
            this.jid = jid;
        }

        @Override
        public String toString() {
            return jid;
        }
    }
}
