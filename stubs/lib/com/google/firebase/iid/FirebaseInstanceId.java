// Stand-in for Firebase's FirebaseInstanceId: the token is kept in the app's private preferences,
// so it stays across restarts; a new one is made only when none is kept, and the app's instance id
// service is then told of the refresh.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * The token kept on the device, or null while none is: one is then made, and the app's
     * FirebaseInstanceIdService hears of it through onTokenRefresh.
     */
    public synchronized String getToken() {
        Context context = application();
        SharedPreferences store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            // The token is a random UUID made on the device; the library's token is issued by
            // Firebase's servers.
            store.edit().putString("token", UUID.randomUUID().toString()).commit();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        }
        return token;
    }

    /** The app's Application: the library is handed no context by its callers. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
