/*
 * Gives ActiveAndroid its configuration when the content provider starts, registering ten model
 * classes by hand on a builder tied to the provider's context.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;

public class DatabaseContentProvider extends ContentProvider {

    @Override
    protected Configuration getConfiguration() {
        Configuration.Builder builder = new Configuration.Builder(getContext());
        // Each class added here is registered with ActiveAndroid, so a new table class belongs in
        // this list before builder.create() is called.
        builder.addModelClass(SaveInspections.class);
        builder.addModelClass(UserInfo.class);
        builder.addModelClass(indicator.class);
        builder.addModelClass(SaveIndicators.class);
        builder.addModelClass(District.class);
        builder.addModelClass(Center.class);
        builder.addModelClass(Teams.class);
        builder.addModelClass(Supervisors.class);
        builder.addModelClass(GeoTaggingForm.class);
        builder.addModelClass(ProvinceDistrict.class);


        return builder.create();
    }
}
