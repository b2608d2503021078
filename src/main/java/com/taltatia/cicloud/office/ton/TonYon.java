/*
 * Builds storage locations for office output under the app's internal files directory.
 * getOfficeFile asks getOfficeDir for the folder office/<type>, creating it if it is absent. It
 * then names a new file from the type and the current time, with an extension chosen from the
 * type.
 */
package com.taltatia.cicloud.office.ton;

import android.content.Context;

import com.taltatia.cicloud.common.utils.DateUtil;

import java.io.File;

public class TonYon {

    public static File getOfficeDir(Context context, String type) {
        File file = new File(context.getFilesDir(), "office/" + type);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getOfficeFile(Context context, String type) {
        File f = getOfficeDir(context, type);
        // Types with no matching branch keep ex empty, so the name ends in a bare dot; "img" maps
        // to jpg, but the folder and prefix stay "img".
        String ex = "";
        if (type.equals("excel")) {
            ex = "xls";
        } else if (type.equals("pdf")) {
            ex = "pdf";
        } else if (type.equals("html")) {
            ex = "html";
        } else if (type.equals("jpg") || type.equals("img")) {
            ex = "jpg";
        } else if (type.equals("png")) {
            ex = "png";
        } else if (type.equals("word")) {
            ex = "docx";
        }
        // Names resolve only to the second, so two calls for the same type within one second
        // return the same path, for example excel_<yyyy-MM-dd-HH-mm-ss>.xls.
        return new File(f, type + "_" + DateUtil.timeToDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss", null) + "." + ex);
    }
}
