/*
 * Loads serialized BuildModel templates from the Templates folder under the stored home folder
 * into a static map keyed by file name without its extension. getTemplate fills the map on its
 * first call and reuses it afterwards, while files that fail to open or deserialize are printed to
 * standard error and skipped.
 */
package com.bratevia.template;

import com.bratevia.model.BuildModel;
import com.bratevia.ui.util.PreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * Load up all available templates on the system.
 */
public class TemplateLoader {

    /**
     * Null until the first getTemplate call and never reset, so template files added later are not
     * picked up.
     */
    private static Map<String, BuildModel> allTemplates;

    private TemplateLoader() {
    }

    public static BuildModel getTemplate(final String name) {
        if (allTemplates == null) {
            loadAllTemplates();
        }
        return allTemplates.get(name);
    }

    private static void loadAllTemplates() {
        allTemplates = new Hashtable<String, BuildModel>();
        final File dir = new File(PreferencesUtil
                .getPreferenceString(PreferencesUtil.EPreference.HOME_FOLDER)
                + File.separator + "Templates");
        // A missing Templates folder lists no templates.
        for (final File f : dir.exists() ? dir.listFiles() : new File[0]) {
            if (f.getName().toLowerCase().endsWith(".tfp")) {
                try (FileInputStream in = new FileInputStream(f)) {
                    final ObjectInputStream ois = new ObjectInputStream(in);
                    final BuildModel model = (BuildModel) ois.readObject();
                    ois.close();
                    // Keys drop only the last extension, e.g. "Castle.v2.TFP" becomes "Castle.v2".
                    allTemplates.put(f.getName().substring(0,
                            f.getName().lastIndexOf('.')), model);
                } catch (final Exception ioe) {
                    System.err.println("Error reading " + f.getAbsolutePath()
                            + " " + ioe.getMessage());
                }
            }
        }
    }

}
