/*
 * A plain object holding one name string, with a read-only getter.
 */
package ict.twenty.jharmwat.dao;

public class KmlPath {

    private String name;

    public String getName() {
        return name;
    }
}
