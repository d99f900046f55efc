/*
 * Keeps the current Firebase Instance ID token in shared preferences under "fcm_token" whenever
 * Firebase reports a new or refreshed token. It also has a helper that sends a token to a backend
 * through a Retrofit RestAdapter.
 */
package com.drametix.fcm;

import com.drametix.retrofit.API.SendDeviceTockenAPI;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is generated or refreshed; stores it in the preferences.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Overwrites the previously stored value on each refresh.
        GenericSharedPrefsUtil.storePreference(this, "fcm_token", refreshedToken);
    }

    /**
     * Sends the token to the backend.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();
        SendDeviceTockenAPI deviceTokenApi = restAdapter.create(SendDeviceTockenAPI.class);
        // The request is asynchronous. Both callbacks are empty, so neither success nor failure
        // has any effect.
        deviceTokenApi.sendDeviceTocken(token, new Callback<GenericResponseModel>() {

            @Override
            public void success(GenericResponseModel genericResModel, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
