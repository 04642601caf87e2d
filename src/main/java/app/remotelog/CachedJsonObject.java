/*
 * Base class whose toString returns the Gson JSON form of the subclass's fields, cached between
 * calls. The cache fields are transient, so Gson leaves them out of the output.
 */
package app.remotelog;

import com.google.gson.Gson;

public class CachedJsonObject {
    public transient String jsonString;
    public transient int lastHashCode = 0;
    public transient Gson gson;

    @Override
    public String toString() {
        // The JSON form is cached and rebuilt only when the hash code has changed.
        synchronized (this) {
            if (gson == null) {
                gson = new Gson();
            }

            // Staleness is detected only through hashCode: with Object's identity hash, a field
            // change is never seen, so subclasses need a value-based hashCode for the cache to
            // refresh.
            if (jsonString == null) {
                jsonString = gson.toJson(this);
                lastHashCode = this.hashCode();
            } else {
                int hashCode = this.hashCode();
                if (lastHashCode != hashCode) {
                    jsonString = gson.toJson(this);
                    lastHashCode = hashCode;
                }
            }

            return jsonString;
        }
    }
}
