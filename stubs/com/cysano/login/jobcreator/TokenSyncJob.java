/*
 * Stand-in for the token sync job of the maker's older sign-in SDK (com.cysano.login, never
 * published): sign-in is not rebuilt, so there is no token to sync.
 */
package com.cysano.login.jobcreator;

public class TokenSyncJob {

    public static void runTokenJobImmediately() {
    }
}
