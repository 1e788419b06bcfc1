package ru.melsano.medicationregimen.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class AlarmAdjustService extends JobService {

    /**
     * No work is done here, so returning false reports the job as finished.
     */
    @Override public boolean onStartJob(final JobParameters params) {
        return false;
    }

    @Override public boolean onStopJob(JobParameters params) {
        return true;
    }

}
