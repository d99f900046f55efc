package com.drametix.stubs.server;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoding service under Robolectric (registered in
 * src/test/resources/robolectric.properties): android.location.Geocoder turns a point into
 * addresses by asking Google's geocoding web service, which here is the backend stand-in's
 * replacement (maps.googleapis.com/maps/api/geocode/json?latlng=), each address as one line with
 * its postal code. A stand-in that is not reachable gives an IOException, as a device without its
 * geocoding service does.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // No range check here, unlike Android's Geocoder, which throws IllegalArgumentException
        // for latitude outside -90..90 or longitude outside -180..180.
        URL url = new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude);
        JsonObject answer;
        try (InputStream in = url.openStream()) {
            answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<Address> addresses = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("results")) {
            if (addresses.size() == maxResults) {
                break;
            }
            JsonObject result = e.getAsJsonObject();
            JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
            Address address = new Address(Locale.getDefault());
            // line 0 the whole address, then its comma-separated parts after the first, as
            // "Bengaluru", "Karnataka 560001", "India"
            String[] parts = result.get("formatted_address").getAsString().split(", ");
            address.setAddressLine(0, result.get("formatted_address").getAsString());
            for (int i = 1; i < parts.length; i++) {
                address.setAddressLine(i, parts[i]);
            }
            address.setLatitude(location.get("lat").getAsDouble());
            address.setLongitude(location.get("lng").getAsDouble());
            for (JsonElement c : result.getAsJsonArray("address_components")) {
                if (c.getAsJsonObject().get("types").toString().contains("\"postal_code\"")) {
                    address.setPostalCode(c.getAsJsonObject().get("long_name").getAsString());
                }
            }
            addresses.add(address);
        }
        return addresses;
    }
}
