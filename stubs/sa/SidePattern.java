// Stand-in for the floating-window library's side patterns.
package sa;

public enum SidePattern {
    /**
     * Only DEFAULT here; the library also has sides such as LEFT and RIGHT.
     */
    DEFAULT
}
