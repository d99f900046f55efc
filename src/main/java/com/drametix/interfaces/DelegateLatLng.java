package com.drametix.interfaces;

public interface DelegateLatLng
{
    /**
     * Coordinates are passed as strings, together with the resolved city and address.
     */
    public void delegateLatLng(String lat, String lng, String city,String address);
    /**
     * Called in place of delegateLatLng when a location cannot be obtained.
     */
    public void delegateLatLngFailed();
}
