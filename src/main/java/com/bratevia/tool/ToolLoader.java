/*
 * Scans the Tools folder under the stored home folder for .tool or .zip archives, turns each into
 * a Tool through load, sorts them by name ignoring case and publishes them both as a name-keyed
 * map and as the sorted list. getTool and allTools each trigger the scan on first use, detected by
 * allTools being null, and reuse the result afterwards. Archives that load rejects are dropped
 * without a message, and ones that throw IOException are reported to standard error and skipped.
 */
package com.bratevia.tool;

import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * Load up all heightmap tools.
 */
public final class ToolLoader {

    private static Map<String, Tool> allTools;
    /**
     * Same Tool objects as allTools, in sorted order, assigned in the same loadAllTools call.
     */
    private static Iterable<Tool> allToolsOrdered;

    private ToolLoader() {
    }

    public static Tool getTool(final String name) {
        if (allTools == null) {
            loadAllTools();
        }
        return allTools.get(name);
    }

    public static Iterable<Tool> allTools() {
        if (allTools == null) {
            loadAllTools();
        }
        return allToolsOrdered;
    }

    private static void loadAllTools() {
        final File dir = new File(PreferencesUtil
                .getPreferenceString(PreferencesUtil.EPreference.HOME_FOLDER)
                + File.separator + "Tools");
        final List<Tool> tools = new ArrayList<Tool>();
        // A missing Tools folder lists no tools.
        for (final File f : dir.exists() ? dir.listFiles() : new File[0]) {
            if (f.getName().toLowerCase().endsWith(".tool")
                    || f.getName().toLowerCase().endsWith(".zip")) {
                // try-with-resources closes the archive even if load throws; load also closes it
                // at its end, and closing a ZipFile a second time has no effect.
                try (ZipFile zipFile = new ZipFile(f)) {
                    final Tool tool = load(zipFile);
                    if (tool != null) {
                        tools.add(tool);
                    }
                } catch (final IOException ioe) {
                    System.err.println("Error reading " + f.getAbsolutePath()
                            + " " + ioe.getMessage());
                }
            }
        }
        Collections.sort(tools, new Comparator<Tool>() {
            @Override
            public int compare(final Tool o1, final Tool o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        // Filled after sorting, so if two tools share exactly the same name the map keeps the
        // later one in sorted order while the ordered list keeps both.
        allTools = new Hashtable<String, Tool>();
        for (final Tool c : tools) {
            allTools.put(c.getName(), c);
        }
        allToolsOrdered = tools;
    }

    /**
     * Reads tool.txt for settings, sample.png for the preview and every heightmap*.png entry as a
     * heightmap image, in zip entry order, and returns null unless a name, an author, the sample
     * and at least one heightmap were found.
     */
    private static Tool load(final ZipFile f) throws IOException {
        final List<BufferedImage> toolImages = new ArrayList<BufferedImage>();
        Image sampleImage = null;
        String name = null;
        String author = null;
        // Defaults apply when tool.txt omits a key or is absent: count 1 to 1, size 10 to 50,
        // rotation on.
        int minCount = 1;
        int maxCount = 1;
        int minSize = 10;
        int maxSize = 50;
        boolean isRotate = true;
        for (final Enumeration<? extends ZipEntry> entries = f.entries(); entries
                .hasMoreElements();) {
            final ZipEntry entry = entries.nextElement();
            // Entry names are compared exactly, so these files must sit at the archive root with
            // these lower-case names.
            if (entry.getName().equals("tool.txt")) {
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(f.getInputStream(entry)));
                for (String line; (line = reader.readLine()) != null;) {
                    // Keys match by case-insensitive prefix and the value is everything after the
                    // first '=' of the trimmed line, untrimmed for name and author, e.g. "Name =
                    // Rock" gives " Rock".
                    if (line.trim().toLowerCase().startsWith("author")
                            && line.indexOf('=') != -1) {
                        author = line.trim().substring(
                                line.trim().indexOf('=') + 1);
                    } else if (line.trim().toLowerCase().startsWith("name")
                            && line.indexOf('=') != -1) {
                        name = line.trim().substring(
                                line.trim().indexOf('=') + 1);
                    } else if (line.trim().toLowerCase()
                            .startsWith("defaultsize")
                            && line.indexOf('=') != -1) {
                        final String size = line.trim().substring(
                                line.trim().indexOf('=') + 1).trim();
                        // "10, 40" gives minSize 10 and maxSize 40, and "25" gives 25 for both;
                        // extra comma parts are ignored, and a non-number throws
                        // NumberFormatException, which neither load nor loadAllTools catches.
                        if (size.indexOf(',') != -1) {
                            final String[] s = size.split("\\s*,\\s*");
                            minSize = Integer.parseInt(s[0]);
                            maxSize = Integer.parseInt(s[1]);
                        } else {
                            minSize = maxSize = Integer.parseInt(size);
                        }
                    } else if (line.trim().toLowerCase()
                            .startsWith("defaultcount")
                            && line.indexOf('=') != -1) {
                        final String count = line.trim().substring(
                                line.trim().indexOf('=') + 1).trim();
                        if (count.indexOf(',') != -1) {
                            final String[] c = count.split("\\s*,\\s*");
                            minCount = Integer.parseInt(c[0]);
                            maxCount = Integer.parseInt(c[1]);
                        } else {
                            minCount = Integer.parseInt(count);
                            maxCount = minCount;
                        }
                    } else if (line.trim().toLowerCase()
                            .startsWith("randomrotation")
                            && line.indexOf('=') != -1) {
                        final String r = line.trim().substring(
                                line.trim().indexOf('=') + 1);
                        // The value is not trimmed, so only text exactly equal to true in any case
                        // enables rotation; "= true" with a space gives false.
                        isRotate = Boolean.parseBoolean(r);
                    }
                }
            } else if (entry.getName().equals("sample.png")) {
                sampleImage = ImageIO.read(f.getInputStream(entry));
            } else if (entry.getName().startsWith("heightmap")
                    && entry.getName().endsWith(".png")) {
                toolImages.add(ImageIO.read(f.getInputStream(entry)));
            }
        }
        f.close();
        if (name != null && author != null && sampleImage != null
                && toolImages.size() > 0) {
            return new Tool(toolImages, sampleImage, name, author, minCount,
                    maxCount, minSize, maxSize, isRotate);
        } else {
            return null;
        }
    }

}
