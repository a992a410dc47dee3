/*
 * Holds the Android context, app entity, user and database helper for a chain of SDK contexts,
 * where each child keeps a link to its parent. Reads of the user and the database helper defer to
 * the parent when one exists. Setting the user writes through every ancestor, so the root holds
 * the shared value.
 */
package com.talvirio.sdk.common.context;

import android.content.Context;

import com.talvirio.sdk.core.result.AdResult;
import com.talvirio.sdk.base.callback.ResultListener;
import com.talvirio.sdk.base.database.DatabaseHelper;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.KSUserEntity;

public class BaseContext {
    protected BaseContext parentContext;
    protected Context context;
    protected KSAppEntity appInfo;
    protected DatabaseHelper dbHelper;
    protected KSUserEntity currentUser;
    private String geo = "KR";


    /**
     * The parent must be non-null here, because its app info is read to fill this one.
     */
    public BaseContext(BaseContext parentContext, Context context) {
        this(parentContext, context, parentContext.getAppInfo());
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo) {
        this(parentContext, context, appInfo, null);
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo, KSUserEntity userEntity) {
        this.parentContext = parentContext;
        this.context = context;
        this.appInfo = appInfo;
        this.currentUser = userEntity;
    }


    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates an empty KSAppEntity on first access when none was given, so callers never get null.
     */
    public KSAppEntity getAppInfo() {
        if(appInfo == null){
            this.appInfo = new KSAppEntity();
        }
        return appInfo;
    }

    public Context getContext() {
        return context;
    }

    /**
     * With a parent, the local field is refreshed from the parent on every call. When no user is
     * set, a new empty KSUserEntity is returned each time and is not stored.
     */
    public KSUserEntity getCurrentUser() {
        if (parentContext != null) {
            currentUser = parentContext.getCurrentUser();
        }
        return currentUser == null ? new KSUserEntity() : currentUser;
    }

    /**
     * With a parent, the parent's helper replaces the local one; otherwise the local field is
     * returned and may be null.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (parentContext != null) {
            dbHelper = parentContext.getDatabaseHelper();
        }
        return dbHelper;
    }

    public String getGeo() {
        return geo;
    }

    protected <T> void notifyListener(ResultListener<T> listener, AdResult<T> result) {
        if (listener != null) {
            listener.finish(result);
        }
    }

    /**
     * Stores the user locally and in each ancestor up to the root.
     */
    public void setCurrentUser(KSUserEntity userEntity) {
        this.currentUser = userEntity;
        if (parentContext != null) {
            parentContext.setCurrentUser(userEntity);
        }
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void destroy() {
    }

}
