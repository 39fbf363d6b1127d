/*
 * Copies every channel row into series_channel_name in one INSERT ... SELECT, binding appId as
 * target_app_id on each row.
 */
package com.bravano.vvportal.setup;

import com.bravano.vvportal.database.access.core.DatabaseWrapper;

public class DefaultDataInserter {

    /** Names each channel page for the given app in series_channel_name. */
    public static void insertDefaultData(DatabaseWrapper db, int appId) {
        db.execSQL("INSERT INTO series_channel_name(page_id,target_app_id,name_text) SELECT channel_id,?,channel_name FROM channel", new Object[]{appId});
    }
}
