// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.exceptions.AuthenticationException;

/** What the services say the signed-in user may do. */
public interface UserApiService {
    record UserProperties() {
    }

    /** An offline user is not limited by the services: they have no account there to ask about. */
    UserProperties OFFLINE_PROPERTIES = new UserProperties();

    UserApiService OFFLINE = () -> OFFLINE_PROPERTIES;

    UserProperties fetchProperties() throws AuthenticationException;
}
