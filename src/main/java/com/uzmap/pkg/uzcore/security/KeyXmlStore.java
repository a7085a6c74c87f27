/*
 * Holds name/value pairs read from the item elements of an app's res/key.xml, with one store per
 * app id cached in a static table. getInstance loads the plain file once when it creates a store.
 * loadFromBytes decrypts a byte array with CipherUtil.cryptBytes and merges its items into the
 * same map. Parse errors are logged, and any items read before them are kept.
 */
package com.uzmap.pkg.uzcore.security;

import android.util.Xml;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyXmlStore {
    private Hashtable<String, String> values;
    private static Hashtable<String, KeyXmlStore> instances = new Hashtable<String, KeyXmlStore>();

    public static KeyXmlStore getInstance(String appid) {
    	// An empty app id shares the store keyed "deft".
    	if(StringUtils.isEmpty(appid)) {
    		appid = "deft";
    	}
    	KeyXmlStore si = instances.get(appid);
    	// A store is cached even when its file is missing or unreadable, so a key.xml that appears
    	// later is not picked up.
    	if (si == null) {
    		si = new KeyXmlStore();
    		si.loadKeyFile(appid);
    		instances.put(appid, si);
    	}

        return si;
    }

    public KeyXmlStore() {
        values = new Hashtable<String, String>();
    }

    private void loadKeyFile(String appid) {
        try {
            String rootDir = AppFileSystem.getInstance().getRootDir();
            String absPath = rootDir + appid;
            // The file read is the root dir concatenated with the app id, then /res/key.xml; a
            // missing file leaves the map empty.
            File file = new File(absPath, "/res/key.xml");
            if (!file.exists()) {
                return;
            }
            InputStream is = new FileInputStream(file);
            loadFromStream(is);
            is.close();
        } catch (Exception e) {
            LogUtils.logWarn("Delegate: keyxml exception!");
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void loadFromBytes(byte[] xmlBytes) {
        if (xmlBytes == null || xmlBytes.length == 0) {
            return;
        }

        try {
            // The bytes are decrypted before parsing, then decoded with the platform default
            // charset.
            xmlBytes = CipherUtil.cryptBytes(xmlBytes);
            XmlPullParser parser = Xml.newPullParser();
            String xml = new String(xmlBytes);
            StringReader reader = new StringReader(xml);
            parser.setInput(reader);
            parseItems(parser);
        } catch (XmlPullParserException e) {
            LogUtils.logWarn("loadValue: keyxml exception!");
        }
    }

    private void loadFromStream(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parseItems(parser);
        } catch (Exception e) {
            LogUtils.logWarn("loadValue: keyxml exception!");
        }
    }

    private void parseItems(XmlPullParser parser) {
        boolean next = true;
        try {
            do {
                int nodetype = parser.next();
                switch (nodetype) {
                    case XmlPullParser.START_TAG:
                        // Tag names are matched case-insensitively; security elements are accepted
                        // but contribute nothing.
                        String tag = parser.getName().toLowerCase();
                        if ("security".equals(tag)) {

                        } else if ("item".equals(tag)) {
                            String name = parser.getAttributeValue(null, "name");
                            String value = parser.getAttributeValue(null, "value");
                            // Items with no name are skipped, and a repeated name keeps the last
                            // value. An item lacking a value attribute makes Hashtable.put throw,
                            // which ends parsing at that point.
                            if(!StringUtils.isEmpty(name)) {
                            	values.put(name, value);
                            }
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        next = false;
                        break;
                }
            } while (next);
        } catch (Exception e) {
            LogUtils.logWarn("loadProperty: keyxml exception!");
        }
    }
}
