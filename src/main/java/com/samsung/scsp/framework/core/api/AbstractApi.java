/*
 * Dispatches a read to the job registered under the call's server API name. Subclasses register
 * jobs with addDownload, keyed by each job's serverApi. read looks up the job and runs it, failing
 * with 80000000 for a name that has no job.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a server API by running the job a subclass has added for it.
 */
public abstract class AbstractApi implements Api {
    private final Map<String, AbstractJob> downloads = new HashMap<>();

    protected void addDownload(AbstractJob job) {
        // A second job with the same serverApi replaces the first.
        downloads.put(job.serverApi, job);
    }

    @Override
    public void read(ApiContext apiContext, Listeners listeners) throws ScspException {
        AbstractJob job = downloads.get(apiContext.serverApi);
        if (job == null) {
            throw new ScspException(80000000, "Not supported api. {" + apiContext.serverApi + "}");
        }
        job.execute(apiContext, listeners);
    }
}
