/*
 * Routes each Realm operation for a fixed set of six model classes to the static method of the
 * matching generated proxy class, so callers can work with models without knowing their proxies.
 * Every method compares a Class against the same six classes in the same order and forwards its
 * arguments unchanged; a class outside that set ends in the exception built by
 * getMissingProxyClassException. The only state is the unmodifiable MODEL_CLASSES set, built once
 * in the static block, and the per-call object context that newInstance fills before constructing
 * a proxy and empties afterwards. The collection inserts pick the proxy from the first element and
 * hand the rest of the same iterator and one shared cache map to that proxy.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@io.realm.annotations.RealmModule
class MessageRealmDatabaseModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Built once when the class loads and never changed afterwards; getModelClasses returns this
     * same instance on every call, so it is shared by all callers.
     */
    private static final java.util.Set<Class<? extends io.realm.RealmModel>> MODEL_CLASSES;
    static {
        // With capacity 6 the HashSet gets a table of 8 buckets and a resize threshold of 6 (8
        // times 0.75), so all six adds fit without a rehash; a seventh model would trigger one,
        // which is harmless.
        java.util.Set<Class<? extends io.realm.RealmModel>> modelClasses = new java.util.HashSet<Class<? extends io.realm.RealmModel>>(6);
        modelClasses.add(com.xabber.android.data.database.messagerealm.SyncInfo.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.ForwardId.class);
        modelClasses.add(com.xabber.android.data.database.realm.ContactGroup.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.Attachment.class);
        modelClasses.add(com.xabber.android.data.database.realm.ContactRealm.class);
        modelClasses.add(com.xabber.android.data.database.messagerealm.MessageItem.class);
        // Wrapping the set makes add and remove through the returned view throw
        // UnsupportedOperationException, so no caller can change which classes this mediator
        // reports.
        MODEL_CLASSES = java.util.Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public io.realm.RealmObjectSchema createRealmObjectSchema(Class<? extends io.realm.RealmModel> clazz, io.realm.RealmSchema realmSchema) {
        // checkClass runs before any comparison, so whatever it enforces applies to every branch
        // below, including the final throw.
        checkClass(clazz);

        // Class.equals is identity, so only the exact model class matches; passing a proxy class
        // or a subclass of a model falls through every branch to the throw.
        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return io.realm.SyncInfoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return io.realm.ForwardIdRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return io.realm.ContactGroupRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return io.realm.AttachmentRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return io.realm.ContactRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return io.realm.MessageItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // The helper only builds the exception; it is thrown here, so the method never returns
            // for a class outside the six.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public io.realm.internal.ColumnInfo validateTable(Class<? extends io.realm.RealmModel> clazz, io.realm.internal.SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Same guard-then-dispatch shape as createRealmObjectSchema; allowExtraColumns goes to the
        // proxy unchanged and this method does not interpret it.
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // The ColumnInfo comes straight from the proxy; the mediator neither caches it nor
            // combines results across models.
            return io.realm.SyncInfoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return io.realm.ForwardIdRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return io.realm.ContactGroupRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return io.realm.AttachmentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return io.realm.ContactRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return io.realm.MessageItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends io.realm.RealmModel> clazz) {
        // Returns whatever list the chosen proxy produces; nothing here copies or filters it.
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return io.realm.SyncInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return io.realm.ForwardIdRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return io.realm.ContactGroupRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return io.realm.AttachmentRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return io.realm.ContactRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return io.realm.MessageItemRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends io.realm.RealmModel> clazz) {
        // Maps a model class to the table name reported by its proxy, with the same checkClass
        // guard and the same order of comparisons as the other lookups.
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            return io.realm.SyncInfoRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return io.realm.ForwardIdRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return io.realm.ContactGroupRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return io.realm.AttachmentRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return io.realm.ContactRealmRealmProxy.getTableName();
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return io.realm.MessageItemRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends io.realm.RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try so the finally block can always reach the same context object.
        final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        try {
            // The proxies are built with no-argument constructors, so the realm, row, column info,
            // default-value flag and excluded fields are put into the context before construction;
            // doing this after the new expression would leave a proxy built with whatever values
            // the context held at that moment.
            objectContext.set((io.realm.BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // This check sits inside the try, after set, so a rejected class still reaches the
            // finally block and the context is cleared.
            checkClass(clazz);

            if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of E and throws
                // ClassCastException if it is not, instead of letting an unchecked cast fail
                // later.
                return clazz.cast(new io.realm.SyncInfoRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                return clazz.cast(new io.realm.ForwardIdRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                return clazz.cast(new io.realm.ContactGroupRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                return clazz.cast(new io.realm.AttachmentRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                return clazz.cast(new io.realm.ContactRealmRealmProxy());
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                return clazz.cast(new io.realm.MessageItemRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every path, both after a return and after any exception, so values set for
            // this call do not linger in the context for the next one.
            objectContext.clear();
        }
    }

    @Override
    public java.util.Set<Class<? extends io.realm.RealmModel>> getModelClasses() {
        // No copy is made; the unmodifiable wrapper is what stops callers from changing it.
        return MODEL_CLASSES;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends io.realm.RealmModel> E copyOrUpdate(io.realm.Realm realm, E obj, boolean update, java.util.Map<io.realm.RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        // For an object that implements RealmObjectProxy the class compared is its superclass, one
        // level up; any other object is compared by its own class. Only one level is taken, so a
        // non-proxy subclass of SyncInfo resolves to that subclass and ends in the throw. A null
        // obj fails here with NullPointerException, since instanceof is false and getClass is then
        // called on null.
        Class<E> clazz = (Class<E>) ((obj instanceof io.realm.internal.RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Unlike the lookups above, this method has no checkClass call; the class comes from the
        // object itself and is validated only by the comparisons that follow.
        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            com.xabber.android.data.database.messagerealm.SyncInfo syncInfoObj = (com.xabber.android.data.database.messagerealm.SyncInfo) obj;
            // update and cache go to the proxy unchanged; this method neither reads nor writes the
            // cache map.
            com.xabber.android.data.database.messagerealm.SyncInfo realmResultObj = io.realm.SyncInfoRealmProxy.copyOrUpdate(realm, syncInfoObj, update, cache);
            // The proxy returns the model type, and the cast back to E cannot fail here because
            // clazz was taken from obj itself.
            return clazz.cast(realmResultObj);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            com.xabber.android.data.database.messagerealm.ForwardId forwardIdObj = (com.xabber.android.data.database.messagerealm.ForwardId) obj;
            com.xabber.android.data.database.messagerealm.ForwardId realmResultObj = io.realm.ForwardIdRealmProxy.copyOrUpdate(realm, forwardIdObj, update, cache);
            return clazz.cast(realmResultObj);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            com.xabber.android.data.database.realm.ContactGroup contactGroupObj = (com.xabber.android.data.database.realm.ContactGroup) obj;
            com.xabber.android.data.database.realm.ContactGroup realmResultObj = io.realm.ContactGroupRealmProxy.copyOrUpdate(realm, contactGroupObj, update, cache);
            return clazz.cast(realmResultObj);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            com.xabber.android.data.database.messagerealm.Attachment attachmentObj = (com.xabber.android.data.database.messagerealm.Attachment) obj;
            com.xabber.android.data.database.messagerealm.Attachment realmResultObj = io.realm.AttachmentRealmProxy.copyOrUpdate(realm, attachmentObj, update, cache);
            return clazz.cast(realmResultObj);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            com.xabber.android.data.database.realm.ContactRealm contactRealmObj = (com.xabber.android.data.database.realm.ContactRealm) obj;
            com.xabber.android.data.database.realm.ContactRealm realmResultObj = io.realm.ContactRealmRealmProxy.copyOrUpdate(realm, contactRealmObj, update, cache);
            return clazz.cast(realmResultObj);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            com.xabber.android.data.database.messagerealm.MessageItem messageItemObj = (com.xabber.android.data.database.messagerealm.MessageItem) obj;
            com.xabber.android.data.database.messagerealm.MessageItem realmResultObj = io.realm.MessageItemRealmProxy.copyOrUpdate(realm, messageItemObj, update, cache);
            return clazz.cast(realmResultObj);
        } else {
            // Reached for any object whose resolved class is not one of the six, with no write
            // attempted.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // The same one-level resolution as copyOrUpdate: a proxy instance maps to its superclass,
        // a plain instance to its own class, and null fails with NullPointerException.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // The caller's cache map is passed through untouched, so several single-object inserts
            // can share one map if the caller keeps reusing it.
            io.realm.SyncInfoRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            io.realm.ForwardIdRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            io.realm.ContactGroupRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            io.realm.AttachmentRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            io.realm.ContactRealmRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            io.realm.MessageItemRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and shared between the first-element call and the call for
        // the remaining elements, so each element is visited exactly once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection so one entry per element fits; this one map is shared by every
        // insert in the call, so all elements go through a single cache.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: nothing is inserted and no exception is thrown,
        // even though no class is ever checked.
        if (iterator.hasNext()) {
            //  For the first element we need to check what is its type and retrieve the correct Class in order to access the correct insert method.
            object = iterator.next();
            // Only the first element's class is resolved; the class of later elements is never
            // compared in this method, so it decides the proxy for the whole collection.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                io.realm.SyncInfoRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                io.realm.ForwardIdRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                io.realm.ContactGroupRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                io.realm.AttachmentRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                io.realm.ContactRealmRealmProxy.insert(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                io.realm.MessageItemRealmProxy.insert(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
            } else {
                // An unknown first element throws before the iterator is advanced further, so none
                // of the remaining elements are handed to a proxy.
                throw getMissingProxyClassException(clazz);
            }
            // The iterator now stands after the first element. With three MessageItems, the first
            // goes to the single-object insert and the remaining two reach
            // MessageItemRealmProxy.insert(realm, iterator, cache); with one element this test is
            // false and only the single call runs.
            if (iterator.hasNext()) {
                //  remaining elements
                if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                    // The iterator overload receives the same cache as the first element, so
                    // anything recorded for the first element is visible while the rest are
                    // processed.
                    io.realm.SyncInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                    io.realm.ForwardIdRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                    io.realm.ContactGroupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                    io.realm.AttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                    io.realm.ContactRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                    io.realm.MessageItemRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Same resolution and dispatch as the single-object insert, routed to each proxy's
        // insertOrUpdate instead; null obj fails with NullPointerException here.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // The cache map belongs to the caller and is forwarded as is.
            io.realm.SyncInfoRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            io.realm.ForwardIdRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.ForwardId) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            io.realm.ContactGroupRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactGroup) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            io.realm.AttachmentRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.Attachment) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            io.realm.ContactRealmRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactRealm) obj, cache);
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            io.realm.MessageItemRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.MessageItem) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map sized to the collection is shared by the first-element call and the iterator
        // call, mirroring the plain collection insert.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection writes nothing and raises nothing.
        if (iterator.hasNext()) {
            //  For the first element we need to check what is its type and retrieve the correct Class in order to access the correct insert method.
            object = iterator.next();
            // The first element alone picks the proxy; later elements are passed on without their
            // class being compared here.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                io.realm.SyncInfoRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.SyncInfo) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                io.realm.ForwardIdRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.ForwardId) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                io.realm.ContactGroupRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactGroup) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                io.realm.AttachmentRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.Attachment) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                io.realm.ContactRealmRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.realm.ContactRealm) object, cache);
            } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                io.realm.MessageItemRealmProxy.insertOrUpdate(realm, (com.xabber.android.data.database.messagerealm.MessageItem) object, cache);
            } else {
                // Thrown before any later element is consumed from the iterator.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held one element; otherwise the partly consumed iterator
            // carries the rest to the same proxy.
            if (iterator.hasNext()) {
                //  remaining elements
                if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
                    // Same cache as the first element, so every element of the collection is
                    // handled against one shared map.
                    io.realm.SyncInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
                    io.realm.ForwardIdRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
                    io.realm.ContactGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
                    io.realm.AttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
                    io.realm.ContactRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
                    io.realm.MessageItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The class comes from the caller rather than from the JSON, so checkClass guards it
        // before the matching proxy parses anything.
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // json and update are forwarded unchanged; a JSONException raised while the proxy
            // reads the object propagates through this method untouched.
            return clazz.cast(io.realm.SyncInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(io.realm.ForwardIdRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(io.realm.ContactGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(io.realm.AttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(io.realm.ContactRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return clazz.cast(io.realm.MessageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Thrown before the JSON object is read, so nothing is created for an unknown class.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Guarded like the other class-driven calls; the reader is handed over in whatever
        // position the caller left it.
        checkClass(clazz);

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // There is no update flag on this path; any IOException from reading the stream
            // propagates to the caller.
            return clazz.cast(io.realm.SyncInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(io.realm.ForwardIdRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(io.realm.ContactGroupRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(io.realm.AttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(io.realm.ContactRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return clazz.cast(io.realm.MessageItemRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown before the reader is touched, so the stream position is unchanged for an
            // unknown class.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken unconditionally, with no RealmObjectProxy test as in
        // copyOrUpdate, so the object must be an instance of a class one level below a model. An
        // instance whose class is itself one of the six resolves to that model's superclass, which
        // cannot equal the model, so it does not take that model's branch.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.xabber.android.data.database.messagerealm.SyncInfo.class)) {
            // The root object is copied starting at depth 0, and maxDepth plus the caller's cache
            // map go to the proxy unchanged to bound and share the traversal.
            return clazz.cast(io.realm.SyncInfoRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.SyncInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.ForwardId.class)) {
            return clazz.cast(io.realm.ForwardIdRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.ForwardId) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactGroup.class)) {
            return clazz.cast(io.realm.ContactGroupRealmProxy.createDetachedCopy((com.xabber.android.data.database.realm.ContactGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.Attachment.class)) {
            return clazz.cast(io.realm.AttachmentRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.Attachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.realm.ContactRealm.class)) {
            return clazz.cast(io.realm.ContactRealmRealmProxy.createDetachedCopy((com.xabber.android.data.database.realm.ContactRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.xabber.android.data.database.messagerealm.MessageItem.class)) {
            return clazz.cast(io.realm.MessageItemRealmProxy.createDetachedCopy((com.xabber.android.data.database.messagerealm.MessageItem) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the resolved superclass is none of the six models.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // A constant: every call returns true, whatever state the mediator or the realm is in.
        return true;
    }
}
