package com.samsung.android.scpm.registration;

import a.b.a.a.a.b.b;

import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.android.scpm.database.ConfigDatabase;
import com.samsung.android.scpm.util.Logger2;
import com.samsung.scsp.framework.core.util.StringUtil;

public class RegistrationDataManager {
  public static String getAppIdByToken(String token) {
    Logger2.debug("RegistrationDataManager", "getAppId");
    if (StringUtil.isEmpty(token)) return null;
    String selection = "token = ?";
    try (Cursor query = ConfigDatabase.getInstance().query("registration", null, selection, new String[]{token}, null, null, null)) {
      Logger2.info("RegistrationDataManager", "cursor count : " + query.getCount());
      if (query.moveToFirst() && query.getCount() > 0) {
        return b.c(query, "appId", null);
      }
    }
    return null;
  }

  static long register(String applicationId, ContentValues contentValues) {
    Logger2.info("RegistrationDataManager", "register: " + applicationId);
    String selection = "appId = ?";
    long update = (long) ConfigDatabase.getInstance().update("registration", contentValues, selection, new String[]{applicationId});
    if (update < 1) {
      contentValues.put("appId", applicationId);
      update = ConfigDatabase.getInstance().insert("registration", contentValues);
    }
    return update;
  }

  static void unregister(String applicationId) {
    Logger2.info("RegistrationDataManager", "unregister: " + applicationId);
    String selection = "appId = ?";
    ConfigDatabase.getInstance().delete("registration", selection, new String[]{applicationId});
  }
}
