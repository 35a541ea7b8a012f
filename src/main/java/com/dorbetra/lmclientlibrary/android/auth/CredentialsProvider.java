/*
 * Supplies credentials by passing them to the given callback instead of returning them.
 */
package com.dorbetra.lmclientlibrary.android.auth;

import com.dorbetra.lmclientlibrary.android.IExposed;

public interface CredentialsProvider extends IExposed
{
    public void getCredentials(CredentialsCallback callback);
}
