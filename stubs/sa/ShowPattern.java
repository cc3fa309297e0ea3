// Stand-in for the floating-window library's show patterns.
package sa;

public enum ShowPattern {
    /**
     * Only ALL_TIME here; the library also has ONLY_FOREGROUND, ONLY_BACKGROUND and
     * CURRENT_ACTIVITY.
     */
    ALL_TIME
}
