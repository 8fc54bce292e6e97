package cn.uc.paysdk.file;

import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.shell.ShellLog;
import cn.uc.paysdk.xml.XmlVersionReader;

public class SdkFileHelper {

    /**
     * @return the version the entry.xml at xmlPath holds, or null when it is missing or unreadable
     */
    public static String readVersion(String xmlPath) {
        try {
            XmlVersionReader reader = new XmlVersionReader();
            reader.parse(xmlPath);
            return reader.getVersion();
        } catch (Exception e) {
            ShellLog.debug("readVersion", "no version in " + xmlPath + ": " + e.getMessage());
            return null;
        }
    }

    public static void deletePath(String path) {
        FileUtil.delete(path);
    }
}
