/*
 * Maps eight rcodes, 101920 to 101923 both bare and with a 403 prefix, to SCException code
 * 80300000, reported under the FDS design-code publisher.
 */
package com.samsung.android.scpm.exception;

import com.samsung.scsp.common.CommonDesignCodePublishers;
import com.samsung.scsp.common.DesignCodePublisher;

public class ExtendedErrorFilter extends AbstractErrorFilter {

    public ExtendedErrorFilter() {

        //Extended Error
        codeMap.put(403101920, 80300000);
        codeMap.put(403101921, 80300000);
        codeMap.put(403101922, 80300000);
        codeMap.put(403101923, 80300000);
        codeMap.put(101920, 80300000);
        codeMap.put(101921, 80300000);
        codeMap.put(101922, 80300000);
        codeMap.put(101923, 80300000);

    }

    @Override
    DesignCodePublisher getErrorType() {
        return CommonDesignCodePublishers.FDS;
    }

}
