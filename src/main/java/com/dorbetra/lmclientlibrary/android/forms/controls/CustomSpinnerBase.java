package com.dorbetra.lmclientlibrary.android.forms.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import unnamed.ManagerHolder;
import unnamed.ManagerHub;

/**
 * Spinner with a custom layout.
 * 
 */
public abstract class CustomSpinnerBase extends Spinner {
    private static final String logTag = CustomSpinnerBase.class.getName();
    
    /**
     * Callback interface to otherly usable spinners.
     */
    public static interface SpinnerProvider {
        
        /**
         * Creates a new spinner from application code.
         * 
         * @param context Context in which the spinner will be placed.
         *
         * @return A newly created spinner instance.
         */
        public CustomSpinnerBase newSpinner(Context context);
        
        /**
         * Creates a new spinner from XML layout.
         * 
         * @param context Context in which the spinner will be created.
         *
         * @param attributes Attributes from the XML layout.
         *
         * @return A newly created spinner instance.
         */
        public CustomSpinnerBase newSpinnerWithAttributes(Context context, AttributeSet attributes);
    }
    
    /**
     * Creates a new spinner instance, using custom layout when available.
     * 
     * @param context Context in which the spinner will be placed.
     *
     * @param spinnerProvider Creates the spinner instances.
     *
     * @return A newly created spinner instance.
     */
    public static CustomSpinnerBase createSpinner(Context context, SpinnerProvider spinnerProvider) {
        // The layout named form_ctl_spinner is optional. A null id means there is none, so the
        // provider builds a plain spinner instead.
        ManagerHub manager = ManagerHolder.getManager();
        Integer layoutId = manager.getResourceId("layout", "form_ctl_spinner");
        
        CustomSpinnerBase result = null;
        
        if (layoutId == null) {
            result = spinnerProvider.newSpinner(context);
        } else {
            // Catch and log to make sure missing or wrong layout resource does not crash developer's application
            try {
                // The inflater is cloned so that installing the factory below leaves the context's
                // own inflater untouched. A LayoutInflater accepts a factory only once.
                LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
                inflater.setFactory(new ViewFactory(spinnerProvider));
                View layout = inflater.inflate(layoutId, null, false);

                // The factory turned each spinner tag into a provider instance, so the view with
                // id content is expected to be that instance. A view of another type throws
                // ClassCastException and falls back below.
                result = (CustomSpinnerBase)layout.findViewById(manager.getResourceId("id", "content"));
                if (result == null) {
                    result = spinnerProvider.newSpinner(context);
                }
            } catch (Exception e) {
                Log.e(logTag, "Could not create spinner from resource", e);
                result = spinnerProvider.newSpinner(context);
            }
        }
        
        return result;
    }
    
    /**
     * Inflation hook that swaps spinner tags, matched case-insensitively, for provider spinners
     * built with the XML attributes. Returning null for any other tag leaves it to default
     * inflation.
     */
    static class ViewFactory implements LayoutInflater.Factory {
        private SpinnerProvider creator;
        
        public ViewFactory(SpinnerProvider creator) {
            this.creator = creator;
        }
        
        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return name.equalsIgnoreCase("spinner") ? creator.newSpinnerWithAttributes(context, attrs) : null;
        }
    }
    
    public CustomSpinnerBase(Context context) {
        super(context);
    }
    
    public CustomSpinnerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
