/* Stand-in for Realm (see Realm.java): the base class of the stored models. */
package io.realm;

public abstract class RealmObject {
}
