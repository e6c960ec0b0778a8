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
        // An update is offered when the app's version code (appversion) is older than the data's.
        backend.route("/Operator/Operator.svc/AppVersionDetails", request -> {
            int installed = request.param("appversion").matches("\\d+") ? Integer.parseInt(request.param("appversion")) : 0;
            JsonObject detail = new JsonObject();
            detail.addProperty("isupdate", installed < app.get("versionCode").getAsInt() ? "1" : "0");
            detail.add("appdescription", app.get("appdescription"));
            detail.add("appforceupdate", app.get("appforceupdate"));
            return BackendServer.wrap("appversiondetail", detail);
        });
    }
}
