/*
 * Routes every persistence operation for the model classes listed in MODEL_CLASSES to the matching
 * per-model proxy class, so callers can work with models they know only as a Class or a
 * RealmModel. Each method first settles the concrete model class. It then walks an if/else-if
 * chain of exact equals tests and calls the same-named static method on that model's proxy,
 * throwing the exception from getMissingProxyClassException when nothing matches. Methods given a
 * Class run checkClass first, while methods given an object derive the class from it. The shared
 * state is the read-only MODEL_CLASSES set plus the object context that newInstance fills and
 * clears around each proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import com.xabber.android.data.database.messagerealm.GroupchatUserRealm;
import com.xabber.android.data.database.realm.AccountRealm;
import com.xabber.android.data.database.realm.ChatDataRealm;
import com.xabber.android.data.database.realm.CrowdfundingMessage;
import com.xabber.android.data.database.realm.DiscoveryInfoCache;
import com.xabber.android.data.database.realm.EmailRealm;
import com.xabber.android.data.database.realm.NotifChatRealm;
import com.xabber.android.data.database.realm.NotifMessageRealm;
import com.xabber.android.data.database.realm.NotificationStateRealm;
import com.xabber.android.data.database.realm.PatreonGoalRealm;
import com.xabber.android.data.database.realm.PatreonRealm;
import com.xabber.android.data.database.realm.PushLogRecord;
import com.xabber.android.data.database.realm.SocialBindingRealm;
import com.xabber.android.data.database.realm.SyncStateRealm;
import com.xabber.android.data.database.realm.XMPPUserRealm;
import com.xabber.android.data.database.realm.XTokenRealm;
import com.xabber.android.data.database.realm.XabberAccountRealm;
import com.xabber.android.data.extension.httpfileupload.UploadServer;
import com.xabber.android.data.notification.custom_notification.NotifyPrefsRealm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks this mediator as a Realm module. The class is package-private, so only io.realm classes
 * can name it directly. The model set below and the branch chains in every method name the same
 * nineteen classes, and each chain ends in the same throw, so a class present in one place but
 * absent from a chain fails only when that operation is reached for it.
 */
@RealmModule
class RealmDatabaseModuleMediator extends RealmProxyMediator  {

    /**
     * The model classes this mediator serves. The set is built once in the static block and
     * exposed read-only through getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A HashSet, so iteration over the models follows no particular order and does not match
        // the order of the add calls below. Adding the same class twice would leave the size
        // unchanged.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(NotificationStateRealm.class);
        modelClasses.add(PatreonRealm.class);
        // Each model is paired with a proxy whose name is the model's simple name followed by
        // RealmProxy, for example UploadServer with UploadServerRealmProxy, even though
        // UploadServer comes from a package other than the database ones.
        modelClasses.add(UploadServer.class);
        modelClasses.add(DiscoveryInfoCache.class);
        modelClasses.add(XMPPUserRealm.class);
        modelClasses.add(SyncStateRealm.class);
        modelClasses.add(NotifChatRealm.class);
        modelClasses.add(SocialBindingRealm.class);
        modelClasses.add(PatreonGoalRealm.class);
        modelClasses.add(AccountRealm.class);
        modelClasses.add(ChatDataRealm.class);
        modelClasses.add(XTokenRealm.class);
        modelClasses.add(CrowdfundingMessage.class);
        modelClasses.add(XabberAccountRealm.class);
        modelClasses.add(NotifyPrefsRealm.class);
        modelClasses.add(NotifMessageRealm.class);
        modelClasses.add(EmailRealm.class);
        modelClasses.add(PushLogRecord.class);
        modelClasses.add(GroupchatUserRealm.class);
        // The unmodifiable view makes add or remove calls from holders of getModelClasses fail
        // with UnsupportedOperationException. The local set is never referenced again, so the
        // contents cannot change once class initialization ends.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema entry for one model by handing realmSchema to that model's proxy and
     * returning what the proxy creates. The equals tests are exact, so a subclass of a listed
     * model, or a proxy class passed in place of its model, matches no branch and ends at the
     * throw.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // The inherited RealmProxyMediator check runs before any branch is taken, so an argument
        // it rejects never reaches a proxy.
        checkClass(clazz);

        // Branch order carries no meaning for the result: the listed classes are distinct and
        // Class equality is identity, so at most one branch can match. For
        // NotificationStateRealm.class, for example, this first test succeeds and
        // NotificationStateRealmRealmProxy builds the schema.
        if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            // GroupchatUserRealm is the last test in every chain, so a call for it performs
            // nineteen equals comparisons. Its different package does not matter, because the
            // comparison is between Class objects, not names.
            return GroupchatUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // Reached for any class that passed checkClass but has no branch here.
            // getMissingProxyClassException only builds the exception and this line throws it, so
            // the method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Checks the stored table for one model against what its proxy expects and returns the proxy's
     * ColumnInfo, the same type that newInstance takes as its columnInfo argument.
     * allowExtraColumns passes through unchanged, so whether unknown columns are tolerated is set
     * by the caller and applied by the proxy.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The same guard is used in every method here that takes a Class. The methods that take an
        // object instead (copyOrUpdate, insert, insertOrUpdate, createDetachedCopy) have no such
        // call.
        checkClass(clazz);

        if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // An unmatched class gets the same exception as in createRealmObjectSchema, so the
            // failure mode is uniform across all dispatch methods.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the field-name list supplied by the matching proxy's static getFieldNames. This
     * method makes no copy, so the list object is whatever the proxy hands back. The cast warning
     * suppression covers the (List<String>) casts in each branch.
     */
    @SuppressWarnings("cast")
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(NotificationStateRealm.class)) {
            return (List<String>) NotificationStateRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PatreonRealm.class)) {
            return (List<String>) PatreonRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(UploadServer.class)) {
            return (List<String>) UploadServerRealmProxy.getFieldNames();
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return (List<String>) DiscoveryInfoCacheRealmProxy.getFieldNames();
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return (List<String>) XMPPUserRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(SyncStateRealm.class)) {
            return (List<String>) SyncStateRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifChatRealm.class)) {
            return (List<String>) NotifChatRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return (List<String>) SocialBindingRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return (List<String>) PatreonGoalRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(AccountRealm.class)) {
            return (List<String>) AccountRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(ChatDataRealm.class)) {
            return (List<String>) ChatDataRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(XTokenRealm.class)) {
            return (List<String>) XTokenRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return (List<String>) CrowdfundingMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return (List<String>) XabberAccountRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return (List<String>) NotifyPrefsRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return (List<String>) NotifMessageRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(EmailRealm.class)) {
            // EmailRealm is the seventeenth test, so a call for it runs seventeen equals
            // comparisons before this return. The lookup cost grows with a class's position in the
            // chain, not with any property of the class.
            return (List<String>) EmailRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(PushLogRecord.class)) {
            return (List<String>) PushLogRecordRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return (List<String>) GroupchatUserRealmRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the name of its backing table as reported by its proxy. The mediator
     * holds no names of its own, so the value comes entirely from the proxy.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(NotificationStateRealm.class)) {
            return NotificationStateRealmRealmProxy.getTableName();
        } else if (clazz.equals(PatreonRealm.class)) {
            return PatreonRealmRealmProxy.getTableName();
        } else if (clazz.equals(UploadServer.class)) {
            return UploadServerRealmProxy.getTableName();
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return DiscoveryInfoCacheRealmProxy.getTableName();
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return XMPPUserRealmRealmProxy.getTableName();
        } else if (clazz.equals(SyncStateRealm.class)) {
            return SyncStateRealmRealmProxy.getTableName();
        } else if (clazz.equals(NotifChatRealm.class)) {
            return NotifChatRealmRealmProxy.getTableName();
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return SocialBindingRealmRealmProxy.getTableName();
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return PatreonGoalRealmRealmProxy.getTableName();
        } else if (clazz.equals(AccountRealm.class)) {
            return AccountRealmRealmProxy.getTableName();
        } else if (clazz.equals(ChatDataRealm.class)) {
            return ChatDataRealmRealmProxy.getTableName();
        } else if (clazz.equals(XTokenRealm.class)) {
            return XTokenRealmRealmProxy.getTableName();
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return CrowdfundingMessageRealmProxy.getTableName();
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return XabberAccountRealmRealmProxy.getTableName();
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return NotifyPrefsRealmRealmProxy.getTableName();
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return NotifMessageRealmRealmProxy.getTableName();
        } else if (clazz.equals(EmailRealm.class)) {
            return EmailRealmRealmProxy.getTableName();
        } else if (clazz.equals(PushLogRecord.class)) {
            return PushLogRecordRealmProxy.getTableName();
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return GroupchatUserRealmRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object for an existing row. The proxy constructors take no arguments, so
     * realm, row, columnInfo, acceptDefaultValue and excludeFields are handed over through the
     * shared object context instead. That forces the order below: fill the context, construct,
     * then clear in finally.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try so the finally block can refer to the same context object that
        // set filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm is typed Object but cast to BaseRealm here. Any other type fails with
            // ClassCastException inside the try, and the finally block still runs clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs only after the context has been set, so if it rejects clazz the
            // finally block still clears what was just stored.
            checkClass(clazz);

            if (clazz.equals(NotificationStateRealm.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // model class. The (E) cast on top only satisfies the generic return type and
                // performs no check of its own.
                return (E) clazz.cast(new NotificationStateRealmRealmProxy());
            } else if (clazz.equals(PatreonRealm.class)) {
                return (E) clazz.cast(new PatreonRealmRealmProxy());
            } else if (clazz.equals(UploadServer.class)) {
                return (E) clazz.cast(new UploadServerRealmProxy());
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                return (E) clazz.cast(new DiscoveryInfoCacheRealmProxy());
            } else if (clazz.equals(XMPPUserRealm.class)) {
                return (E) clazz.cast(new XMPPUserRealmRealmProxy());
            } else if (clazz.equals(SyncStateRealm.class)) {
                return (E) clazz.cast(new SyncStateRealmRealmProxy());
            } else if (clazz.equals(NotifChatRealm.class)) {
                return (E) clazz.cast(new NotifChatRealmRealmProxy());
            } else if (clazz.equals(SocialBindingRealm.class)) {
                return (E) clazz.cast(new SocialBindingRealmRealmProxy());
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                return (E) clazz.cast(new PatreonGoalRealmRealmProxy());
            } else if (clazz.equals(AccountRealm.class)) {
                // For AccountRealm.class an AccountRealmRealmProxy is constructed here while the
                // context still holds the realm, row and column info passed in. Construction must
                // stay inside the try for that reason.
                return (E) clazz.cast(new AccountRealmRealmProxy());
            } else if (clazz.equals(ChatDataRealm.class)) {
                return (E) clazz.cast(new ChatDataRealmRealmProxy());
            } else if (clazz.equals(XTokenRealm.class)) {
                return (E) clazz.cast(new XTokenRealmRealmProxy());
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                return (E) clazz.cast(new CrowdfundingMessageRealmProxy());
            } else if (clazz.equals(XabberAccountRealm.class)) {
                return (E) clazz.cast(new XabberAccountRealmRealmProxy());
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                return (E) clazz.cast(new NotifyPrefsRealmRealmProxy());
            } else if (clazz.equals(NotifMessageRealm.class)) {
                return (E) clazz.cast(new NotifMessageRealmRealmProxy());
            } else if (clazz.equals(EmailRealm.class)) {
                return (E) clazz.cast(new EmailRealmRealmProxy());
            } else if (clazz.equals(PushLogRecord.class)) {
                return (E) clazz.cast(new PushLogRecordRealmProxy());
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                return (E) clazz.cast(new GroupchatUserRealmRealmProxy());
            } else {
                // Thrown inside the try, so an unknown class also leaves the context cleared
                // before the exception propagates to the caller.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally keeps this call's realm, row and field list from lingering in
            // the context for a later construction. This happens on success and on every exception
            // path alike.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call, with no copy made.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies a model object into realm through its proxy, passing update through so the proxy can
     * update instead of only copying, and returns the proxy's result cast back to E. The cache
     * maps source objects to proxies and goes through unchanged; this method neither reads nor
     * writes it.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy object's own class is the proxy type, not a model, so its superclass is used
        // instead, while a plain model object uses its own class. Example: an
        // AccountRealmRealmProxy object and a new AccountRealm both resolve to AccountRealm.class.
        // A null obj fails with NullPointerException at getClass, since instanceof is false for
        // null.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // No checkClass call runs here, because the class comes from obj itself. A type that has
        // no branch goes straight to the throw at the end.
        if (clazz.equals(NotificationStateRealm.class)) {
            // With a raw Class, clazz.cast returns Object, so the (E) cast is unchecked. The
            // downcast (NotificationStateRealm) obj cannot fail, because this branch has just
            // matched obj's model class.
            return (E) clazz.cast(NotificationStateRealmRealmProxy.copyOrUpdate(realm, (NotificationStateRealm) obj, update, cache));
        } else if (clazz.equals(PatreonRealm.class)) {
            return (E) clazz.cast(PatreonRealmRealmProxy.copyOrUpdate(realm, (PatreonRealm) obj, update, cache));
        } else if (clazz.equals(UploadServer.class)) {
            return (E) clazz.cast(UploadServerRealmProxy.copyOrUpdate(realm, (UploadServer) obj, update, cache));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return (E) clazz.cast(DiscoveryInfoCacheRealmProxy.copyOrUpdate(realm, (DiscoveryInfoCache) obj, update, cache));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return (E) clazz.cast(XMPPUserRealmRealmProxy.copyOrUpdate(realm, (XMPPUserRealm) obj, update, cache));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return (E) clazz.cast(SyncStateRealmRealmProxy.copyOrUpdate(realm, (SyncStateRealm) obj, update, cache));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return (E) clazz.cast(NotifChatRealmRealmProxy.copyOrUpdate(realm, (NotifChatRealm) obj, update, cache));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return (E) clazz.cast(SocialBindingRealmRealmProxy.copyOrUpdate(realm, (SocialBindingRealm) obj, update, cache));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return (E) clazz.cast(PatreonGoalRealmRealmProxy.copyOrUpdate(realm, (PatreonGoalRealm) obj, update, cache));
        } else if (clazz.equals(AccountRealm.class)) {
            return (E) clazz.cast(AccountRealmRealmProxy.copyOrUpdate(realm, (AccountRealm) obj, update, cache));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return (E) clazz.cast(ChatDataRealmRealmProxy.copyOrUpdate(realm, (ChatDataRealm) obj, update, cache));
        } else if (clazz.equals(XTokenRealm.class)) {
            return (E) clazz.cast(XTokenRealmRealmProxy.copyOrUpdate(realm, (XTokenRealm) obj, update, cache));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return (E) clazz.cast(CrowdfundingMessageRealmProxy.copyOrUpdate(realm, (CrowdfundingMessage) obj, update, cache));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return (E) clazz.cast(XabberAccountRealmRealmProxy.copyOrUpdate(realm, (XabberAccountRealm) obj, update, cache));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return (E) clazz.cast(NotifyPrefsRealmRealmProxy.copyOrUpdate(realm, (NotifyPrefsRealm) obj, update, cache));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return (E) clazz.cast(NotifMessageRealmRealmProxy.copyOrUpdate(realm, (NotifMessageRealm) obj, update, cache));
        } else if (clazz.equals(EmailRealm.class)) {
            return (E) clazz.cast(EmailRealmRealmProxy.copyOrUpdate(realm, (EmailRealm) obj, update, cache));
        } else if (clazz.equals(PushLogRecord.class)) {
            return (E) clazz.cast(PushLogRecordRealmProxy.copyOrUpdate(realm, (PushLogRecord) obj, update, cache));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return (E) clazz.cast(GroupchatUserRealmRealmProxy.copyOrUpdate(realm, (GroupchatUserRealm) obj, update, cache));
        } else {
            // The exception names the class resolved above, which for a proxy object is its
            // superclass rather than the proxy type.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's insert and returns nothing. The cache maps objects to
     * long values and is passed through for the proxy to fill. The class is resolved from the
     * object exactly as in copyOrUpdate.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(NotificationStateRealm.class)) {
            // The proxy's insert returns nothing here, so its effects reach the caller only
            // through realm and through the cache map the caller supplied.
            NotificationStateRealmRealmProxy.insert(realm, (NotificationStateRealm) object, cache);
        } else if (clazz.equals(PatreonRealm.class)) {
            PatreonRealmRealmProxy.insert(realm, (PatreonRealm) object, cache);
        } else if (clazz.equals(UploadServer.class)) {
            UploadServerRealmProxy.insert(realm, (UploadServer) object, cache);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            DiscoveryInfoCacheRealmProxy.insert(realm, (DiscoveryInfoCache) object, cache);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            XMPPUserRealmRealmProxy.insert(realm, (XMPPUserRealm) object, cache);
        } else if (clazz.equals(SyncStateRealm.class)) {
            SyncStateRealmRealmProxy.insert(realm, (SyncStateRealm) object, cache);
        } else if (clazz.equals(NotifChatRealm.class)) {
            NotifChatRealmRealmProxy.insert(realm, (NotifChatRealm) object, cache);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            SocialBindingRealmRealmProxy.insert(realm, (SocialBindingRealm) object, cache);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            PatreonGoalRealmRealmProxy.insert(realm, (PatreonGoalRealm) object, cache);
        } else if (clazz.equals(AccountRealm.class)) {
            AccountRealmRealmProxy.insert(realm, (AccountRealm) object, cache);
        } else if (clazz.equals(ChatDataRealm.class)) {
            ChatDataRealmRealmProxy.insert(realm, (ChatDataRealm) object, cache);
        } else if (clazz.equals(XTokenRealm.class)) {
            XTokenRealmRealmProxy.insert(realm, (XTokenRealm) object, cache);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            CrowdfundingMessageRealmProxy.insert(realm, (CrowdfundingMessage) object, cache);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            XabberAccountRealmRealmProxy.insert(realm, (XabberAccountRealm) object, cache);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            NotifyPrefsRealmRealmProxy.insert(realm, (NotifyPrefsRealm) object, cache);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            NotifMessageRealmRealmProxy.insert(realm, (NotifMessageRealm) object, cache);
        } else if (clazz.equals(EmailRealm.class)) {
            EmailRealmRealmProxy.insert(realm, (EmailRealm) object, cache);
        } else if (clazz.equals(PushLogRecord.class)) {
            PushLogRecordRealmProxy.insert(realm, (PushLogRecord) object, cache);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            GroupchatUserRealmRealmProxy.insert(realm, (GroupchatUserRealm) object, cache);
        } else {
            // Because the class was derived from the object, this exception is the only check
            // against unlisted types in this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection by looking only at its first element. That element's model class
     * picks the proxy, the element goes through the single-object insert, and the rest of the
     * iterator goes to the same proxy's iterator-taking insert. Later elements are never checked
     * by this method, so the collection is expected to hold a single model type.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Starts null and is set only when the collection is non-empty. An empty collection leaves
        // it unused, and the method returns without touching realm or throwing.
        Class clazz = null;
        if (iterator.hasNext()) {
            RealmModel object = iterator.next();
            // Initial capacity equals the collection size, for example 3 for three objects. The
            // one map is shared by the first-element call and the remaining-elements call, so both
            // write into the same cache.
            Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
            // Decided once, from the first element only. Example: for a list [a, b, c] of
            // AccountRealm objects, a is inserted by the chain below, and b and c go together
            // through the iterator call after it.
            clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(NotificationStateRealm.class)) {
                NotificationStateRealmRealmProxy.insert(realm, (NotificationStateRealm) object, cache);
            } else if (clazz.equals(PatreonRealm.class)) {
                PatreonRealmRealmProxy.insert(realm, (PatreonRealm) object, cache);
            } else if (clazz.equals(UploadServer.class)) {
                UploadServerRealmProxy.insert(realm, (UploadServer) object, cache);
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                DiscoveryInfoCacheRealmProxy.insert(realm, (DiscoveryInfoCache) object, cache);
            } else if (clazz.equals(XMPPUserRealm.class)) {
                XMPPUserRealmRealmProxy.insert(realm, (XMPPUserRealm) object, cache);
            } else if (clazz.equals(SyncStateRealm.class)) {
                SyncStateRealmRealmProxy.insert(realm, (SyncStateRealm) object, cache);
            } else if (clazz.equals(NotifChatRealm.class)) {
                NotifChatRealmRealmProxy.insert(realm, (NotifChatRealm) object, cache);
            } else if (clazz.equals(SocialBindingRealm.class)) {
                SocialBindingRealmRealmProxy.insert(realm, (SocialBindingRealm) object, cache);
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                PatreonGoalRealmRealmProxy.insert(realm, (PatreonGoalRealm) object, cache);
            } else if (clazz.equals(AccountRealm.class)) {
                AccountRealmRealmProxy.insert(realm, (AccountRealm) object, cache);
            } else if (clazz.equals(ChatDataRealm.class)) {
                ChatDataRealmRealmProxy.insert(realm, (ChatDataRealm) object, cache);
            } else if (clazz.equals(XTokenRealm.class)) {
                XTokenRealmRealmProxy.insert(realm, (XTokenRealm) object, cache);
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                CrowdfundingMessageRealmProxy.insert(realm, (CrowdfundingMessage) object, cache);
            } else if (clazz.equals(XabberAccountRealm.class)) {
                XabberAccountRealmRealmProxy.insert(realm, (XabberAccountRealm) object, cache);
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                NotifyPrefsRealmRealmProxy.insert(realm, (NotifyPrefsRealm) object, cache);
            } else if (clazz.equals(NotifMessageRealm.class)) {
                NotifMessageRealmRealmProxy.insert(realm, (NotifMessageRealm) object, cache);
            } else if (clazz.equals(EmailRealm.class)) {
                EmailRealmRealmProxy.insert(realm, (EmailRealm) object, cache);
            } else if (clazz.equals(PushLogRecord.class)) {
                PushLogRecordRealmProxy.insert(realm, (PushLogRecord) object, cache);
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                GroupchatUserRealmRealmProxy.insert(realm, (GroupchatUserRealm) object, cache);
            } else {
                // An unknown first element throws here before the iterator is touched again, so
                // none of the remaining elements are handed to any proxy.
                throw getMissingProxyClassException(clazz);
            }
            // The iterator already stands past the first element, so this block runs only for two
            // or more elements. With exactly one element, hasNext is false and the single insert
            // above was the whole job.
            if (iterator.hasNext()) {
                // The same tests are repeated on the clazz fixed by the first element. The chosen
                // proxy then walks the remaining elements itself, using the shared cache.
                if (clazz.equals(NotificationStateRealm.class)) {
                    NotificationStateRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PatreonRealm.class)) {
                    PatreonRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UploadServer.class)) {
                    UploadServerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DiscoveryInfoCache.class)) {
                    DiscoveryInfoCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XMPPUserRealm.class)) {
                    XMPPUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SyncStateRealm.class)) {
                    SyncStateRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifChatRealm.class)) {
                    NotifChatRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SocialBindingRealm.class)) {
                    SocialBindingRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PatreonGoalRealm.class)) {
                    PatreonGoalRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AccountRealm.class)) {
                    AccountRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ChatDataRealm.class)) {
                    ChatDataRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XTokenRealm.class)) {
                    XTokenRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CrowdfundingMessage.class)) {
                    CrowdfundingMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(XabberAccountRealm.class)) {
                    XabberAccountRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifyPrefsRealm.class)) {
                    NotifyPrefsRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotifMessageRealm.class)) {
                    NotifMessageRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EmailRealm.class)) {
                    EmailRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PushLogRecord.class)) {
                    PushLogRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupchatUserRealm.class)) {
                    GroupchatUserRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same class resolution and dispatch as the single-object insert, but the proxy's
     * insertOrUpdate is called instead of insert. The cache passes through without being read by
     * this method.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(NotificationStateRealm.class)) {
            NotificationStateRealmRealmProxy.insertOrUpdate(realm, (NotificationStateRealm) obj, cache);
        } else if (clazz.equals(PatreonRealm.class)) {
            PatreonRealmRealmProxy.insertOrUpdate(realm, (PatreonRealm) obj, cache);
        } else if (clazz.equals(UploadServer.class)) {
            UploadServerRealmProxy.insertOrUpdate(realm, (UploadServer) obj, cache);
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, (DiscoveryInfoCache) obj, cache);
        } else if (clazz.equals(XMPPUserRealm.class)) {
            XMPPUserRealmRealmProxy.insertOrUpdate(realm, (XMPPUserRealm) obj, cache);
        } else if (clazz.equals(SyncStateRealm.class)) {
            SyncStateRealmRealmProxy.insertOrUpdate(realm, (SyncStateRealm) obj, cache);
        } else if (clazz.equals(NotifChatRealm.class)) {
            NotifChatRealmRealmProxy.insertOrUpdate(realm, (NotifChatRealm) obj, cache);
        } else if (clazz.equals(SocialBindingRealm.class)) {
            SocialBindingRealmRealmProxy.insertOrUpdate(realm, (SocialBindingRealm) obj, cache);
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            PatreonGoalRealmRealmProxy.insertOrUpdate(realm, (PatreonGoalRealm) obj, cache);
        } else if (clazz.equals(AccountRealm.class)) {
            AccountRealmRealmProxy.insertOrUpdate(realm, (AccountRealm) obj, cache);
        } else if (clazz.equals(ChatDataRealm.class)) {
            ChatDataRealmRealmProxy.insertOrUpdate(realm, (ChatDataRealm) obj, cache);
        } else if (clazz.equals(XTokenRealm.class)) {
            XTokenRealmRealmProxy.insertOrUpdate(realm, (XTokenRealm) obj, cache);
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            CrowdfundingMessageRealmProxy.insertOrUpdate(realm, (CrowdfundingMessage) obj, cache);
        } else if (clazz.equals(XabberAccountRealm.class)) {
            XabberAccountRealmRealmProxy.insertOrUpdate(realm, (XabberAccountRealm) obj, cache);
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, (NotifyPrefsRealm) obj, cache);
        } else if (clazz.equals(NotifMessageRealm.class)) {
            NotifMessageRealmRealmProxy.insertOrUpdate(realm, (NotifMessageRealm) obj, cache);
        } else if (clazz.equals(EmailRealm.class)) {
            EmailRealmRealmProxy.insertOrUpdate(realm, (EmailRealm) obj, cache);
        } else if (clazz.equals(PushLogRecord.class)) {
            PushLogRecordRealmProxy.insertOrUpdate(realm, (PushLogRecord) obj, cache);
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            GroupchatUserRealmRealmProxy.insertOrUpdate(realm, (GroupchatUserRealm) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert. The first element picks the proxy and goes through
     * insertOrUpdate alone, then the rest of the iterator goes to that proxy's iterator form with
     * the same cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        Class clazz = null;
        // An empty collection skips everything: no cache is allocated and no exception is raised,
        // even though no class could be determined.
        if (iterator.hasNext()) {
            RealmModel object = iterator.next();
            Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
            clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(NotificationStateRealm.class)) {
                NotificationStateRealmRealmProxy.insertOrUpdate(realm, (NotificationStateRealm) object, cache);
            } else if (clazz.equals(PatreonRealm.class)) {
                PatreonRealmRealmProxy.insertOrUpdate(realm, (PatreonRealm) object, cache);
            } else if (clazz.equals(UploadServer.class)) {
                UploadServerRealmProxy.insertOrUpdate(realm, (UploadServer) object, cache);
            } else if (clazz.equals(DiscoveryInfoCache.class)) {
                DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, (DiscoveryInfoCache) object, cache);
            } else if (clazz.equals(XMPPUserRealm.class)) {
                XMPPUserRealmRealmProxy.insertOrUpdate(realm, (XMPPUserRealm) object, cache);
            } else if (clazz.equals(SyncStateRealm.class)) {
                SyncStateRealmRealmProxy.insertOrUpdate(realm, (SyncStateRealm) object, cache);
            } else if (clazz.equals(NotifChatRealm.class)) {
                NotifChatRealmRealmProxy.insertOrUpdate(realm, (NotifChatRealm) object, cache);
            } else if (clazz.equals(SocialBindingRealm.class)) {
                SocialBindingRealmRealmProxy.insertOrUpdate(realm, (SocialBindingRealm) object, cache);
            } else if (clazz.equals(PatreonGoalRealm.class)) {
                PatreonGoalRealmRealmProxy.insertOrUpdate(realm, (PatreonGoalRealm) object, cache);
            } else if (clazz.equals(AccountRealm.class)) {
                AccountRealmRealmProxy.insertOrUpdate(realm, (AccountRealm) object, cache);
            } else if (clazz.equals(ChatDataRealm.class)) {
                ChatDataRealmRealmProxy.insertOrUpdate(realm, (ChatDataRealm) object, cache);
            } else if (clazz.equals(XTokenRealm.class)) {
                XTokenRealmRealmProxy.insertOrUpdate(realm, (XTokenRealm) object, cache);
            } else if (clazz.equals(CrowdfundingMessage.class)) {
                CrowdfundingMessageRealmProxy.insertOrUpdate(realm, (CrowdfundingMessage) object, cache);
            } else if (clazz.equals(XabberAccountRealm.class)) {
                XabberAccountRealmRealmProxy.insertOrUpdate(realm, (XabberAccountRealm) object, cache);
            } else if (clazz.equals(NotifyPrefsRealm.class)) {
                NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, (NotifyPrefsRealm) object, cache);
            } else if (clazz.equals(NotifMessageRealm.class)) {
                NotifMessageRealmRealmProxy.insertOrUpdate(realm, (NotifMessageRealm) object, cache);
            } else if (clazz.equals(EmailRealm.class)) {
                EmailRealmRealmProxy.insertOrUpdate(realm, (EmailRealm) object, cache);
            } else if (clazz.equals(PushLogRecord.class)) {
                PushLogRecordRealmProxy.insertOrUpdate(realm, (PushLogRecord) object, cache);
            } else if (clazz.equals(GroupchatUserRealm.class)) {
                GroupchatUserRealmRealmProxy.insertOrUpdate(realm, (GroupchatUserRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Example: a two-element list sends its first object through the single-object call
            // above and the one remaining object through the iterator call below.
            if (iterator.hasNext()) {
                if (clazz.equals(NotificationStateRealm.class)) {
                    NotificationStateRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PatreonRealm.class)) {
                    PatreonRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UploadServer.class)) {
                    UploadServerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DiscoveryInfoCache.class)) {
                    DiscoveryInfoCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XMPPUserRealm.class)) {
                    XMPPUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SyncStateRealm.class)) {
                    SyncStateRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifChatRealm.class)) {
                    NotifChatRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SocialBindingRealm.class)) {
                    SocialBindingRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PatreonGoalRealm.class)) {
                    PatreonGoalRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AccountRealm.class)) {
                    AccountRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ChatDataRealm.class)) {
                    ChatDataRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XTokenRealm.class)) {
                    XTokenRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CrowdfundingMessage.class)) {
                    CrowdfundingMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(XabberAccountRealm.class)) {
                    XabberAccountRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifyPrefsRealm.class)) {
                    NotifyPrefsRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotifMessageRealm.class)) {
                    NotifMessageRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EmailRealm.class)) {
                    EmailRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PushLogRecord.class)) {
                    PushLogRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupchatUserRealm.class)) {
                    GroupchatUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds a model object from a JSONObject through its proxy, passing update through so the
     * proxy can update rather than only create. All parsing happens in the proxy, and any
     * JSONException it raises propagates unchanged to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(NotificationStateRealm.class)) {
            // Here clazz is the typed Class<E>, so clazz.cast already returns E and no unchecked
            // cast is needed, unlike in the methods that work on a raw Class.
            return clazz.cast(NotificationStateRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PatreonRealm.class)) {
            return clazz.cast(PatreonRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UploadServer.class)) {
            return clazz.cast(UploadServerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return clazz.cast(DiscoveryInfoCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return clazz.cast(XMPPUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return clazz.cast(SyncStateRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return clazz.cast(NotifChatRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return clazz.cast(SocialBindingRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return clazz.cast(PatreonGoalRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AccountRealm.class)) {
            return clazz.cast(AccountRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return clazz.cast(ChatDataRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XTokenRealm.class)) {
            return clazz.cast(XTokenRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return clazz.cast(CrowdfundingMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return clazz.cast(XabberAccountRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return clazz.cast(NotifyPrefsRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return clazz.cast(NotifMessageRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EmailRealm.class)) {
            return clazz.cast(EmailRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PushLogRecord.class)) {
            return clazz.cast(PushLogRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return clazz.cast(GroupchatUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // As in the other chains, an unmatched class throws before the proxy ever sees json.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object from an android.util.JsonReader into realm through the model's proxy. There
     * is no update flag on this path, and an IOException raised while reading passes straight
     * through.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The reader is not used before dispatch, so a class rejected here, or unmatched by the
        // chain, leaves the reader untouched by this method.
        checkClass(clazz);

        if (clazz.equals(NotificationStateRealm.class)) {
            return clazz.cast(NotificationStateRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PatreonRealm.class)) {
            return clazz.cast(PatreonRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UploadServer.class)) {
            return clazz.cast(UploadServerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return clazz.cast(DiscoveryInfoCacheRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return clazz.cast(XMPPUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return clazz.cast(SyncStateRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return clazz.cast(NotifChatRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return clazz.cast(SocialBindingRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return clazz.cast(PatreonGoalRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AccountRealm.class)) {
            return clazz.cast(AccountRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return clazz.cast(ChatDataRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XTokenRealm.class)) {
            return clazz.cast(XTokenRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return clazz.cast(CrowdfundingMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return clazz.cast(XabberAccountRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return clazz.cast(NotifyPrefsRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return clazz.cast(NotifMessageRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EmailRealm.class)) {
            return clazz.cast(EmailRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PushLogRecord.class)) {
            return clazz.cast(PushLogRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return clazz.cast(GroupchatUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a detached copy of an object through its proxy, passing maxDepth and the cache
     * straight through. The cache maps each original RealmModel to CacheData, and this method
     * neither reads nor writes it.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken unconditionally, with no RealmObjectProxy test, so realmObject
        // is expected to be a proxy instance. For an AccountRealmRealmProxy this gives
        // AccountRealm.class. For a plain AccountRealm it gives AccountRealm's own superclass,
        // which matches no branch unless that superclass is itself a listed model. A null
        // realmObject fails with NullPointerException at getClass.
        Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(NotificationStateRealm.class)) {
            // The literal 0 is the depth the copy starts from. Every branch passes this same 0
            // together with the caller's maxDepth, so all depth counting happens inside the
            // proxies.
            return (E) clazz.cast(NotificationStateRealmRealmProxy.createDetachedCopy((NotificationStateRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PatreonRealm.class)) {
            return (E) clazz.cast(PatreonRealmRealmProxy.createDetachedCopy((PatreonRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UploadServer.class)) {
            return (E) clazz.cast(UploadServerRealmProxy.createDetachedCopy((UploadServer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DiscoveryInfoCache.class)) {
            return (E) clazz.cast(DiscoveryInfoCacheRealmProxy.createDetachedCopy((DiscoveryInfoCache) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XMPPUserRealm.class)) {
            return (E) clazz.cast(XMPPUserRealmRealmProxy.createDetachedCopy((XMPPUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SyncStateRealm.class)) {
            return (E) clazz.cast(SyncStateRealmRealmProxy.createDetachedCopy((SyncStateRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifChatRealm.class)) {
            return (E) clazz.cast(NotifChatRealmRealmProxy.createDetachedCopy((NotifChatRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SocialBindingRealm.class)) {
            return (E) clazz.cast(SocialBindingRealmRealmProxy.createDetachedCopy((SocialBindingRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PatreonGoalRealm.class)) {
            return (E) clazz.cast(PatreonGoalRealmRealmProxy.createDetachedCopy((PatreonGoalRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AccountRealm.class)) {
            return (E) clazz.cast(AccountRealmRealmProxy.createDetachedCopy((AccountRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChatDataRealm.class)) {
            return (E) clazz.cast(ChatDataRealmRealmProxy.createDetachedCopy((ChatDataRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XTokenRealm.class)) {
            return (E) clazz.cast(XTokenRealmRealmProxy.createDetachedCopy((XTokenRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CrowdfundingMessage.class)) {
            return (E) clazz.cast(CrowdfundingMessageRealmProxy.createDetachedCopy((CrowdfundingMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(XabberAccountRealm.class)) {
            return (E) clazz.cast(XabberAccountRealmRealmProxy.createDetachedCopy((XabberAccountRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifyPrefsRealm.class)) {
            return (E) clazz.cast(NotifyPrefsRealmRealmProxy.createDetachedCopy((NotifyPrefsRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotifMessageRealm.class)) {
            return (E) clazz.cast(NotifMessageRealmRealmProxy.createDetachedCopy((NotifMessageRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EmailRealm.class)) {
            return (E) clazz.cast(EmailRealmRealmProxy.createDetachedCopy((EmailRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PushLogRecord.class)) {
            return (E) clazz.cast(PushLogRecordRealmProxy.createDetachedCopy((PushLogRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupchatUserRealm.class)) {
            return (E) clazz.cast(GroupchatUserRealmRealmProxy.createDetachedCopy((GroupchatUserRealm) realmObject, 0, maxDepth, cache));
        } else {
            // An unmatched class throws before any proxy sees realmObject or the cache, so the
            // cache is left as the caller passed it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers true on every call. No field or argument is consulted, so the value is fixed by this
     * class rather than computed.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
