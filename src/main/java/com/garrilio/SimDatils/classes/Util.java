/*
 * Base for contact sources that get and create Contact objects through the activity's
 * ContentResolver.
 */
package com.garrilio.SimDatils.classes;

import android.app.Activity;
import android.content.ContentResolver;

import java.util.ArrayList;

public abstract class Util
{
    /**
     * Static, so each new instance replaces the activity seen by all instances.
     */
    protected static Activity activity;
    protected ContentResolver resolver;

    public Util(Activity activity){
        Util.activity = activity;
        this.resolver = activity.getContentResolver();
    }
    public abstract ArrayList<Contact> get();
    public abstract void create(Contact contact) throws Exception;
}
