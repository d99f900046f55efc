/*
 * Groups several callback interfaces and holds at most one profile-change listener and one
 * plans-fetched listener. Each setter replaces whatever listener was stored before, and passing
 * null clears it.
 */
package com.drametix.interfaces;

import com.drametix.Models.AddrDetails_model;

public class MyEventListener {
    /**
     * Only a single profile-change listener is kept; a second call to setOnProfileChangeListener
     * overwrites the first.
     */
    private OnProfileChangeListener profileChangeListener;

    public interface OnProfileChangeListener {
        void OnProfileChange();

    }
    public void setOnProfileChangeListener(OnProfileChangeListener profileChangeListener) {
        this.profileChangeListener = profileChangeListener;
    }
    public interface OnButtonPressListener {
        void onButtonPressed(String str);
    }

    /**
     * The picked address arrives as one AddrDetails_model object rather than as separate fields.
     */
    public interface OnAddressPickedListener {
        void onAddressPickedListener(AddrDetails_model model);
    }

    public interface OnFetchingPlansCompleteListener {
        void onFetchingPlans();

    }

    private OnFetchingPlansCompleteListener mOnFetchingPlansCompleteListener;

    public void setOnFetchingPlansCompleteListener(OnFetchingPlansCompleteListener listener) {
        this.mOnFetchingPlansCompleteListener = listener;
    }
}
