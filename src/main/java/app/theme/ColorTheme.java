/*
 * Holds one selectable theme as a color name plus a hex code, with value equality over both fields
 * so two instances built from the same strings compare and hash alike. The adapter renders these,
 * the comparator sorts them by name, and the selection listener stores the name as the chosen
 * theme.
 */
package app.theme;

import kotlin.jvm.internal.Intrinsics;

public final class ColorTheme {

    public final String colorName;
    public final String hexCode;

    public ColorTheme(String colorName, String hexCode) {
        // Both arguments must be non-null; a null throws before any field is set.
        Intrinsics.checkParameterIsNotNull(colorName, "colorName");
        Intrinsics.checkParameterIsNotNull(hexCode, "hexCode");
        this.colorName = colorName;
        this.hexCode = hexCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ColorTheme) {
                ColorTheme colorTheme = (ColorTheme)other;
                if (Intrinsics.areEqual(colorName, colorTheme.colorName) && Intrinsics.areEqual(hexCode, colorTheme.hexCode))
                    return true;
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String colorName = this.colorName;
        int colorNameHash = 0;
        if (colorName != null)
            colorNameHash = colorName.hashCode();
        // Combines 31 times the name hash with the hex hash, matching the two fields equals
        // compares.
        int result = colorNameHash * 31;
        String hexCode = this.hexCode;
        return result + (hexCode != null ? hexCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ColorTheme(colorName=" + colorName + ", hexCode=" + hexCode + ')';
    }
}
