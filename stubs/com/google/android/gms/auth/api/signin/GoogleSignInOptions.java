// Stand-in for Google Play services' sign-in (not served by the package registry):
// what a sign-in asks for (email, scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Options of a sign-in, made with {@link Builder}. */
public class GoogleSignInOptions {
    /** Basic sign-in: the user's identity, no email, no extra scopes. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(false, Collections.<Scope>emptySet());

    private final boolean emailRequested;
    private final Set<Scope> scopes;

    private GoogleSignInOptions(boolean emailRequested, Set<Scope> scopes) {
        this.emailRequested = emailRequested;
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    Set<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private boolean emailRequested;
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
            scopes.addAll(options.scopes);
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, scopes);
        }
    }
}
