/*
 * Stand-in for Realm (io.realm): Realm's served library runs only on Android's native code, so it can't load
 * on this host. A small in-memory store with only what the app calls; what is copied stays until deleteRealm,
 * which, as in Realm, refuses while an instance of that store is still open.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, List<RealmObject>> STORES = new HashMap<>();
    private static final Map<String, Integer> OPEN_INSTANCES = new HashMap<>();
    static Context applicationContext;

    private final String fileName;
    private final List<RealmObject> store;
    private boolean inTransaction;

    private Realm(String fileName, List<RealmObject> store) {
        this.fileName = fileName;
        this.store = store;
    }

    // the app's process starts: no instance is open in it
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
        synchronized (STORES) {
            OPEN_INSTANCES.clear();
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            List<RealmObject> store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new ArrayList<>();
                STORES.put(configuration.getRealmFileName(), store);
            }
            OPEN_INSTANCES.merge(configuration.getRealmFileName(), 1, Integer::sum);
            return new Realm(configuration.getRealmFileName(), store);
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            if (OPEN_INSTANCES.getOrDefault(configuration.getRealmFileName(), 0) > 0) {
                throw new IllegalStateException("The store " + configuration.getRealmFileName() + " is still open: close all its instances before deleting it");
            }
            return STORES.remove(configuration.getRealmFileName()) != null;
        }
    }

    /**
     * Only a flag: writes land at once and nothing rolls back, unlike Realm.
     */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changes can only be committed inside a write transaction");
        }
        inTransaction = false;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
        // Keeps and returns the very objects given, whereas Realm stores copies and returns
        // managed ones.
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            copied.add(object);
        }
        synchronized (store) {
            store.addAll(copied);
        }
        return copied;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : store) {
                if (clazz.isInstance(object)) {
                    objects.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(clazz, objects);
    }

    public void close() {
        synchronized (STORES) {
            // as Realm's instances of one store on one thread: each close gives up one reference
            OPEN_INSTANCES.computeIfPresent(fileName, (name, count) -> count > 1 ? count - 1 : null);
        }
    }
}
