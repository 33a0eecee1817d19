package com.cyrorel.data;

/**
 * What a login page hands to the black dialog page through DataCache.blackDialogAccount. A
 * third-party login sets userId and token.
 */
public class BlackDialogAccount {
    public Account account;
    public String userName;
    public String userId;
    public String token;
    public String tokenBusiness;
    public String secret;
    public String thumbnailImagePath;
    public String profileImagePath;
    /** "1" for an account registered just now. */
    public String isRegister;

    public BlackDialogAccount() {
    }
}
