package ru.melsano.medicationregimen.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class AlarmAdjustService extends JobService {

    /**
     * Returning true reports the job as still running; no work is done here.
     */
    @Override public boolean onStartJob(final JobParameters params) {
        return true;
    }

    @Override public boolean onStopJob(JobParameters params) {
        return true;
    }

}
