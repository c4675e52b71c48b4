// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics, not served
// on Maven Central). Nothing is sent anywhere: the recorded exceptions, the user id and the custom
// keys are kept in memory so that a test can read them.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final List<Throwable> recordedExceptions = new ArrayList<>();
    private final Map<String, Object> customKeys = new LinkedHashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, Object> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }
}
