package com.drametix.interfaces;

public interface DelegateLatLng
{
    /**
     * Coordinates are passed as strings, together with the looked-up address and its postal code.
     */
    public void delegateLatLng(String lat, String lng, String address,String zipCode);
    /**
     * Called in place of delegateLatLng when a location cannot be obtained.
     */
    public void delegateLatLngFailed();
}
