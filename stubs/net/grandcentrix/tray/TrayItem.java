// Stand-in for Tray's stored entry (net.grandcentrix.tray): a key and its value.
package net.grandcentrix.tray;

public class TrayItem {

    private final String key;
    private final String value;

    public TrayItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
