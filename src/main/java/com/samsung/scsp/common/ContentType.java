/*
 * String constants for the Content-Type header name, common MIME types and media file extensions.
 */
package com.samsung.scsp.common;

public interface ContentType {
    String KEY = "Content-Type";
    String OCTET_STREAM = "application/octet-stream";
    String JPG_FILE_EXTENSION = ".jpg";
    String PNG_FILE_EXTENSION = ".png";
    String MP4_FILE_EXTENSION = ".mp4";
    String MULTIPART_FORM_DATA = "multipart/form-data";
    String JSON = "application/json";
}
