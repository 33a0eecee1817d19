package com.cyrorel;

/**
 * How account logins are reported: the plain password or its MD5.
 */
public enum BillingLoginCallbackType {
    NORMAL, PWD_MD5
}
