/*
 * A Realm-stored record of one day, holding its time, title, description and detail strings. The
 * strings can be read through getters, and the class has no setters.
 */
package ict.twenty.jharmwat.dao;

import io.realm.RealmObject;

public class BuddhistSabbathDay extends RealmObject {

    private String time;
    private String title;
    private String description;
    private String detail;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
