package com.obrobex.systemupdatesoftware.service;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.obrobex.systemupdatesoftware.db.BadgerSQLite;
import com.obrobex.systemupdatesoftware.db.BadgerSQLiteData;
import com.obrobex.systemupdatesoftware.db.SQLite;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The hourly badge job: once a day, puts the number of pending updates on the launcher icon.
 */
public class MyService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        // The key is the local calendar day, so the once-a-day limit resets at local midnight.
        // Rows must be stored in this same yyyy-MM-dd form to match.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BadgerSQLite days = new BadgerSQLite(this);
        int count = new SQLite(this).number();
        // Today is stored only when a badge was applied, so a later run on the same day applies
        // nothing.
        if (days.getSelectedItems(today).isEmpty() && count > 0) {
            ShortcutBadger.applyCount(this, count);
            days.addItem(new BadgerSQLiteData(today));
        }
        // false means the work finished inside this call, so no jobFinished call is owed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Asks for no retry if the job is stopped.
        return false;
    }
}
