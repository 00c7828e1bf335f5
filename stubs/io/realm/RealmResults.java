/* Stand-in for Realm (see Realm.java): the objects a query found. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    /**
     * Fixed list, unlike Realm's live, auto-updating results.
     */
    private final List<E> results;

    RealmResults(List<E> results) {
        this.results = results;
    }

    @Override
    public E get(int location) {
        return results.get(location);
    }

    @Override
    public int size() {
        return results.size();
    }
}
