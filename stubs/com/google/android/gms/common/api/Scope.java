// Stand-in for Google Play services' sign-in (not served by the package registry):
// an OAuth2 scope asked for at sign-in.
package com.google.android.gms.common.api;

/** One OAuth2 scope, named by its URI. */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        if (scopeUri == null || scopeUri.trim().isEmpty())
            throw new IllegalArgumentException("scopeUri must not be empty");
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && scopeUri.equals(((Scope) other).scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
