package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for the profile API: the signed-in account's name and profile, and revoking access.
 */
public final class Plus {
    public static final Api API = new Api("plus");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return GoogleApiClient.getSignedInAccount();
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // Signs out at once instead of revoking access on a server.
            GoogleApiClient.signOut();
            client.disconnect();
            return new PendingResult<Status>(Status.SUCCESS);
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = GoogleApiClient.getSignedInAccount();
            // The display name is the account's part before the first @.
            return account == null ? null : new Person(account.split("@")[0]);
        }
    }

    public static final Accounts AccountApi = new Accounts();
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
