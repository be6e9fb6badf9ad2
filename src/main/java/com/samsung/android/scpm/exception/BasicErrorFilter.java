/*
 * Maps six rcodes, 101901 to 101903 both bare and with a 403 prefix, to SCException code 80100000,
 * reported under the GDPR design-code publisher.
 */
package com.samsung.android.scpm.exception;

import com.samsung.scsp.common.CommonDesignCodePublishers;
import com.samsung.scsp.common.DesignCodePublisher;

public class BasicErrorFilter extends AbstractErrorFilter {

    public BasicErrorFilter() {

        //Basic Error
        codeMap.put(403101901, 80100000);
        codeMap.put(403101902, 80100000);
        codeMap.put(403101903, 80100000);
        codeMap.put(101901, 80100000);
        codeMap.put(101902, 80100000);
        codeMap.put(101903, 80100000);

    }

    @Override
    DesignCodePublisher getErrorType() {
        return CommonDesignCodePublishers.GDPR;
    }

}
