/*
 * Static access to the registration table through the shared ScpmDataBaseManager instance: look up
 * an app id by token, update-or-insert by app id, and delete by app id.
 */
package com.samsung.android.scpm.registration;

import com.samsung.android.scpm.database.CursorUtil;

import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.scsp.common.ScpmDataBaseManager;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.framework.core.util.StringUtil;

public class RegistrationDataManager {
  public static String getAppIdByToken(String token) {
    Logger.debug("RegistrationDataManager", "getAppId");
    // Null or empty tokens return null without touching the database.
    if (StringUtil.isEmpty(token)) return null;
    String selection = "token = ?";
    try (Cursor cursor = ScpmDataBaseManager.getInstance().query("registration", null, selection, new String[]{token}, null, null, null).cursor) {
      Logger.info("RegistrationDataManager", "cursor count : " + cursor.getCount());
      // When several rows share the token, the first row's appId is returned.
      if (cursor.moveToFirst() && cursor.getCount() > 0) {
        return CursorUtil.getString(cursor, "appId", null);
      }
    }
    return null;
  }

  static long register(String applicationId, ContentValues contentValues) {
    Logger.info("RegistrationDataManager", "register: " + applicationId);
    String selection = "appId = ?";
    // Update first and insert only when no row matched; the result is the update count or the
    // insert's value, which Register treats as success when positive.
    long update = ScpmDataBaseManager.getInstance().update("registration", contentValues, selection, new String[]{applicationId});
    if (update < 1) {
      // appId is forced into the values so an inserted row matches later lookups by this id.
      contentValues.put("appId", applicationId);
      update = ScpmDataBaseManager.getInstance().insert("registration", contentValues);
    }
    return update;
  }

  static void unregister(String applicationId) {
    Logger.info("RegistrationDataManager", "unregister: " + applicationId);
    String selection = "appId = ?";
    ScpmDataBaseManager.getInstance().delete("registration", selection, new String[]{applicationId});
  }
}
