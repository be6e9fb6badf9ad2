/*
 * Whole-file text read and overwrite helpers that report I/O errors by printing stack traces
 * instead of throwing.
 */
package com.samsung.android.scloud.common.feature.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static String readFile(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try (FileReader fileReader = new FileReader(new File(fileName))) {
            BufferedReader bufferedReader= new BufferedReader(fileReader);

            // Line terminators are dropped, so the lines "ab" and "cd" come back as "abcd". A
            // missing or unreadable file yields an empty or partly read string.
            while((line= bufferedReader.readLine())!=null){
                stringBuilder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    public static void writeFile(String str, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.d("FileUtil","tavin error");
        }

        // The false append flag truncates any existing file, so each call replaces the whole
        // content.
        try (FileWriter fileWriter = new FileWriter(fileName, false)){
            fileWriter.write(str);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
