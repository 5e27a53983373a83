/*
 * Extends Util with an abstract step, supplied by subclasses, that resolves a Contact to a Uri.
 */
package com.garrilio.SimDatils.classes;

import android.app.Activity;
import android.net.Uri;

public abstract class PhoneUtil extends Util
{
    public PhoneUtil(Activity activity) {
        super(activity);
    }

    public abstract Uri retrieveContactUri(Contact contact);
}
