package cn.uc.paysdk.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the version attribute of an entry.xml's root element, e.g. {@code <entry version="1.0.0" />}.
 */
public class XmlVersionReader {
    private String version;

    public void parse(String path) throws IOException, XmlPullParserException {
        // Cleared first, so a failed parse leaves getVersion null instead of an earlier file's
        // version.
        version = null;
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only the root element is looked at; a root without a version attribute leaves null.
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                version = parser.getAttributeValue(null, "version");
            }
        }
    }

    /**
     * @return the version the last parse found, or null
     */
    public String getVersion() {
        return version;
    }
}
