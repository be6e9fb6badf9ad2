/*
 * Deletes the registration row for the app id and reports result 1 whether or not a row was
 * deleted.
 */
package com.samsung.android.scpm.registration;

import android.os.Bundle;

public class Unregister extends RegistrationFunction {
  @Override
  Bundle execute(String appId, Bundle bundle) {
    Bundle result = new Bundle();
    RegistrationDataManager.unregister(appId);
    result.putInt("result", 1);
    return result;
  }
}
