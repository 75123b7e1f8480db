package com.lanbevan.download;

import com.lanbevan.utils.AppContext;

import java.io.File;

public class PathConfig {
    private static PathConfig instance = new PathConfig();

    public static PathConfig getInstance() {
        return instance;
    }

    /** 下载目录，在应用私有目录下 */
    public String getSaveDir() {
        return new File(AppContext.getAppContext().getFilesDir(), "update").getPath();
    }
}
