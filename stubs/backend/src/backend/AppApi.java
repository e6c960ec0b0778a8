/*
 * Backend replacement, part of stubs/backend: the app's own version endpoints.
 */
package backend;

import com.google.gson.JsonObject;

class AppApi {

    static void register(BackendServer backend) {
        JsonObject app = backend.data.getAsJsonObject("app");
        // SplashScreenActivity compares AppVersion with the installed versionName.
        backend.route("/api/AndroidApp/CheckAppVersion", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", true);
            answer.addProperty("AppVersion", app.get("AppVersion").getAsString());
            return answer;
        });
    }
}
