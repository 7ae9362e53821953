/*
 * Equality key for a network template, built either for mobile data by subscriber id (type 1) or
 * for wildcard Wi-Fi (type 4). equals and hashCode use only type, subscriber id and match rule, so
 * keys with equal fields behave as one hash-map key whatever template object they carry.
 */
package app.traffic4;

import com.hihonor.android.net.NetworkTemplateEx;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * A key for {@link NetworkTemplateEx}.
 */
public final class NetworkTemplateKey {
    public final int type;

    public final String subscriberId;

    public final String matchRule;

    public NetworkTemplateEx template;

    public NetworkTemplateKey(int type, String id) {
        this.type = type;
        subscriberId = id;
        matchRule = null;
        // Type 1 with a null id leaves template at its default null, and so does any type other
        // than 1 or 4. Only type 4 builds the wildcard Wi-Fi template.
        template = (type == 1) ?
                (id != null ? NetworkTemplateEx.buildTemplateMobileAll(id) : template)
                : ((type == 4) ? NetworkTemplateEx.buildTemplateWifiWildcard() : null);
    }

    public static NetworkTemplateKey ofMobile(String id) {
        return new NetworkTemplateKey(1, id);
    }

    public static NetworkTemplateKey ofWifiWildcard() {
        return new NetworkTemplateKey(4, null);
    }

    public final int getType() {
        return type;
    }

    public final NetworkTemplateEx getTemplate() {
        return template;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof NetworkTemplateKey) {
            NetworkTemplateKey another = (NetworkTemplateKey) o;
            return type == another.type
                    && Intrinsics.areEqual(subscriberId, another.subscriberId)
                    && Intrinsics.areEqual(matchRule, another.matchRule);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, which keeps the equals and hashCode contract.
        return Objects.hash(type, subscriberId, matchRule);
    }
}
