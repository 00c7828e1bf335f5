/*
 * A Realm-stored record that pairs a stick id string with its detail text, which can be read
 * through getters only.
 */
package ict.twenty.jharmwat.dao;

import io.realm.RealmObject;

public class ChiChiSticksMeaning extends RealmObject {

    private String id;
    private String detail;

    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }
}
