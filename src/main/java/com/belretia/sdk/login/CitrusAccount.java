/*
 * Groups a user profile with up to three tokens. Only the limited scope token can be replaced
 * after construction; the user, the full scope token and the device token are fixed. The uuid and
 * device id are read through the held objects and are null when those objects are null.
 */
package com.belretia.sdk.login;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.magiclogin.DeviceToken;

/**
 * A signed-in user with the tokens: limited scope, full scope and the device token of magic login.
 */
public class CitrusAccount {
    private final CitrusUser citrusUser;
    private AccessToken limitedScopeToken;
    private final AccessToken fullScopeToken;
    private final DeviceToken deviceToken;

    public CitrusAccount(CitrusUser citrusUser, AccessToken limitedScopeToken, AccessToken fullScopeToken) {
        // Leaves the device token null, so getDeviceId returns null for such accounts.
        this(citrusUser, limitedScopeToken, fullScopeToken, null);
    }

    public CitrusAccount(CitrusUser citrusUser, AccessToken limitedScopeToken, AccessToken fullScopeToken, DeviceToken deviceToken) {
        this.citrusUser = citrusUser;
        this.limitedScopeToken = limitedScopeToken;
        this.fullScopeToken = fullScopeToken;
        this.deviceToken = deviceToken;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    public DeviceToken getDeviceToken() {
        return deviceToken;
    }

    public AccessToken getLimitedScopeToken() {
        return limitedScopeToken;
    }

    public AccessToken getFullScopeToken() {
        return fullScopeToken;
    }

    public void setLimitedScopeToken(AccessToken limitedScopeToken) {
        this.limitedScopeToken = limitedScopeToken;
    }

    public String getUuid() {
        return citrusUser != null ? citrusUser.getUuid() : null;
    }

    public String getDeviceId() {
        return deviceToken != null ? deviceToken.getDeviceIdentifier() : null;
    }

    /**
     * The account is known by its user's uuid.
     */
    public String getAccountId() {
        // Because the id is the uuid, an account whose user is null or has no uuid has a null id.
        return getUuid();
    }
}
