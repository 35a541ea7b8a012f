/*
 * Receives ConsumerCredentials, typically handed over by a CredentialsProvider.
 */
package com.dorbetra.lmclientlibrary.android.auth;

import com.dorbetra.lmclientlibrary.android.IExposed;

public interface CredentialsCallback extends IExposed
{
    public void setCredentials(ConsumerCredentials credentials);
}
