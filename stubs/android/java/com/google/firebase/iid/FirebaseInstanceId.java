/**
 * Stand-in for Firebase's FirebaseInstanceId (not available in a usable form from the registries
 * this build uses): hands out one random registration token per process. No push service is
 * contacted.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

/** The app instance's identity; {@link #getToken()} is made once, at random, and then kept. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This process's token: 64 random hex digits, the same on every call. */
    public synchronized String getToken() {
        // The token is made anew in each process, while the real token is stored and survives
        // restarts.
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            token = sb.toString();
        }
        return token;
    }
}
