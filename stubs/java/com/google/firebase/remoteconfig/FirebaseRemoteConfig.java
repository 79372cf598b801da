package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config). The Firebase server
 * is the classpath file {@code /firebase/remote_config.json} (stubs/resources): fetchAndActivate reads
 * its "parameters" object and makes them the active values; until then every getter answers the
 * Remote Config static default ("", false, 0). A missing or unreadable file fails the fetch task.
 */
public class FirebaseRemoteConfig {
    /** Where the stand-in's "server" values are read from. */
    public static final String SERVER_FILE = "/firebase/remote_config.json";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are ignored, so no minimum fetch interval applies: every fetchAndActivate reads
     * the file again.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the server values and activates them; the result tells whether the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Map<String, String> fetched = fetch();
            synchronized (active) {
                boolean changed = !fetched.equals(active);
                active.clear();
                active.putAll(fetched);
                return changed;
            }
        });
    }

    private static Map<String, String> fetch() throws IOException {
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SERVER_FILE);
        if (in == null) {
            throw new IOException("Remote Config server unreachable: " + SERVER_FILE + " not found");
        }
        try {
            JSONObject params = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("parameters");
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, String.valueOf(params.get(key)));
            }
            return values;
        } catch (org.json.JSONException e) {
            throw new IOException("Remote Config answer unreadable", e);
        } finally {
            in.close();
        }
    }

    private String value(String key) {
        synchronized (active) {
            return active.get(key);
        }
    }

    public String getString(String key) {
        String v = value(key);
        return v != null ? v : "";
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && TRUE.matcher(v).matches();
    }

    public long getLong(String key) {
        String v = value(key);
        if (v != null) {
            try {
                // The trim lets " 5" parse as 5, where Remote Config's own Long.valueOf would fail
                // and fall back to 0.
                return Long.parseLong(v.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }
}
