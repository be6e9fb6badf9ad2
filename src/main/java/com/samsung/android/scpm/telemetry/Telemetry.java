/*
 * Keeps one process-wide instance that writes a PolicyException's stack trace to a log file and
 * then passes the log directory, error code and message on through c.m. init must run first. It
 * stores the context, creates the single-thread executor and the logs directory, and runs the c
 * setup calls. Report work runs on that executor, so file writing and submission stay off the
 * caller's thread and run one at a time.
 */
package com.samsung.android.scpm.telemetry;

import android.content.Context;
import android.util.Log;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.PolicyException;
import com.sec.android.diagmonagent.log.provider.a_2;
import com.sec.android.diagmonagent.log.provider.c;
import com.sec.android.diagmonagent.log.provider.d;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class Telemetry {
    private static Telemetry instance = null;
    private ExecutorService executor;
    private String logDir;
    private Context context;

    /**
     * Creates the instance lazily and checks again inside the class lock, so concurrent first
     * calls share one object.
     */
    public static Telemetry getInstance() {
        ScpmLog.logDebug("Telemetry", "getInstance");

        if (instance == null) {
            synchronized (Telemetry.class) {
                if (instance == null) {
                    instance = new Telemetry();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites fileName in logDir with the text followed by a newline. A null text or any write
     * error returns false.
     */
    private boolean writeLogFile(String fileName, String log){
        boolean result = false;

        if(log == null){
            return result;
        }

        File file = new File(logDir, fileName);

        try {
            try(FileOutputStream outputStream = new FileOutputStream(file.getAbsoluteFile())) {
                outputStream.write(log.getBytes());
                outputStream.write("\n".getBytes());
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void init(Context context) {
        ScpmLog.logDebug("Telemetry", "init");

        if (context == null) {
            return;
        }

        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        // mkdir creates only the last directory level and its result is ignored. A failure there
        // shows up later as a failed write.
        logDir = context.getFilesDir().getAbsolutePath() + "/logs/";
        (new File(logDir)).mkdir();

        // A failure in this setup is only logged, and the executor and directory stay in place.
        try {
            c.x(new a_2(context).l("D").n("YOUR_SERVICE_ID"));
            c.n(context);
        } catch (Exception e) {
            ScpmLog.logDebug("Telemetry", "Failed to initialize");
        }
    }

    public void sendScpmExceptionReport(PolicyException policyException) {
        ScpmLog.logDebug("Telemetry", "sendSCPMExceptionReport");

        // If init was never called, the executor is null, and the resulting exception is caught
        // and logged like a rejection.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The report goes out only when the stack trace file was written.
                    if (writeLogFile("scpmException.log", Log.getStackTraceString(policyException))) {
                        c.m(context, new d(context)
                                .p("SCPMException")
                                .m(policyException.getErrorCode().getCode())
                                .l(policyException.getMessage())
                                .o(true)
                                .n(logDir));
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            ScpmLog.logDebug("Telemetry", "Diagmon report failed: RejectedExecutionException");
        } catch (Exception e) {
            ScpmLog.logDebug("Telemetry", "Diagmon report failed: Exception");
        }
    }
}
