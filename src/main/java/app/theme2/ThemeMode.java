/*
 * Two theme modes, each carrying an integer: Dark is 1 and Light is 2.
 */
package app.theme2;

public enum ThemeMode {
    Dark(1),
    Light(2);

    private final int value;

    ThemeMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
