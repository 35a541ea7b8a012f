package com.dorbetra.lmclientlibrary.android;

/**
 * Defines callback methods for license binding requests.
 */
public interface LicenseBindingCallback extends IExposed {
    /**
     * Callback for when the license request was successful. 
     * 
     * @param licenseKey the license key
     * @param bindingKey the binding key
     */
    void onSuccess(String licenseKey, String bindingKey);
    
    /**
     * Callback for when the license request failed.
     */
    void onFailure();
    
    /**
     * Callback for when the license request was canceled.
     */
    void onCanceled();
}
