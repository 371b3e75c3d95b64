// Stand-in for Firebase Cloud Messaging, a server this machine can't reach: it issues a token of
// its own until the token is deleted, and keeps the messages sent upstream.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final List<RemoteMessage> sent = new ArrayList<>();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        // Makes its own 32-hex-digit token at once, while Firebase gets one from its servers.
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    public synchronized void send(RemoteMessage message) {
        sent.add(message);
    }
}
