/*
 * Holds fixed signing-certificate fingerprint strings for calendar, svoice and memo, plus a
 * platform and shared-UID pair. The pair is chosen once in the constructor, depending on whether
 * the device reports a sep_lite build.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public class Signature {
    private static final String SEP_LITE = "sep_lite";

    public final String calendar;
    public final String svoice;
    public final String memo;

    // Platform signature
    public final String platform;

    // Shared UID signature
    public final String shared;

    Signature() {
        calendar = "97:41:A0:F3:30:DC:2E:86:19:B7:6A:25:97:F3:08:C3:7D:BE:30:A2";

        svoice = "40:01:09:E5:67:83:4E:D1:3E:A9:45:D4:2E:E4:F7:5E:F2:E0:1E:1F";

        memo = "97:41:A0:F3:30:DC:2E:86:19:B7:6A:25:97:F3:08:C3:7D:BE:30:A2";

        if (isSepLite()) {
            platform = "29:C6:47:CB:CC:9A:5F:BD:6C:0C:96:1E:05:71:2B:D1:53:52:A1:F5";
            shared = "FD:41:22:A2:FF:B4:C0:71:8D:53:88:66:EC:DA:18:BB:CE:7B:1B:15";
        } else {
            platform = "9C:A5:17:0F:38:19:19:DF:E0:44:6F:CD:AB:18:B1:9A:14:3B:31:63";
            shared = "BA:14:17:46:D7:04:B9:6E:D4:DB:C2:4D:02:D4:4B:B2:A3:90:85:12";
        }
    }

    private boolean isSepLite() {
        // A non-empty value from SepTypeSupplier decides by matching "sep_lite". Only when that
        // value is empty does the package manager's system feature decide instead.
        String result = (String) FaultBarrier.get(SepTypeSupplier.INSTANCE, "").obj;
        if (UtilityFactory.get().empty.test(result)) {
            return ContextFactory.getBaseContext().getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
        } else {
            return SEP_LITE.equals(result);
        }
    }
}
