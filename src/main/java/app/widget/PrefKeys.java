/*
 * Builds per-widget preference keys by joining a fixed prefix, a key name and the widget id.
 */
package app.widget;

public abstract class PrefKeys {
    public final String prefix;
    public final int widgetId;

    public PrefKeys(String prefix, int widgetId) {
        this.prefix = prefix;
        this.widgetId = widgetId;
    }

    /**
     * For prefix "p", widget id 42 and key name "tz_", this yields "ptz_42".
     */
    public final String key(String keyName) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(keyName);
        sb.append(widgetId);
        return sb.toString();
    }
}
