package com.samsung.android.scpm.common.context;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.scsp.common.SystemStat;
import com.samsung.android.scpm.util.SystemPropertyUtil;

public class ScpmSystemStat extends SystemStat {
    public boolean isSyncAllowed() {
        // Sync is allowed only while the overheating level is 2 or below.
        return SystemPropertyUtil.getOverheatingLevel(ContextProvider.getApplicationContext()) <= 2;
    }
}
