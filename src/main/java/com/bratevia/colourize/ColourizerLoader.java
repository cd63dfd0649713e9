/*
 * Finds every .col or .zip archive in the Colourizers subfolder of the home-folder preference and
 * turns each usable one into a Colourizer. Results are cached in three static fields: a lookup by
 * name, a case-insensitive name-ordered list of all colourizers, and the same ordering limited to
 * those flagged for the start gallery. The first call to getColourizer or allColourizers triggers
 * the load, and nothing here reloads afterwards. Archives that cannot be read are logged and
 * skipped. Archives lacking a name, author, sample or colours image are dropped.
 */
package com.bratevia.colourize;

import com.bratevia.ui.util.PreferencesUtil;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * Loads/caches colourizers from files.
 *
 */
public final class ColourizerLoader {
	
	/**
	 * Null until the first load, and used as the marker that loading has run. If two archives
	 * share a name, the one later in sorted order replaces the earlier here, yet both stay in the
	 * ordered lists.
	 */
	private static Map<String, Colourizer> allColourizers;
	private static List<Colourizer> newDialogColourizersOrdered;
	/**
	 * Refers to the sorted working list itself, so iteration follows case-insensitive name order.
	 */
	private static Iterable<Colourizer> allColourizersOrdered;
	
	private ColourizerLoader() { }
	
	/**
	 * Retrieve a colourizer from the cache. If it hasn't been cached yet then
	 * we'll load all colourizers, cache them and then return the one specified.
	 */
	public static Colourizer getColourizer(String colourizerName) {
		if (allColourizers == null)
			loadAllColourizers();
		return allColourizers.get(colourizerName);
	}

	/**
	 * Retrieve the list of colourizers, with an option to just retrieve the ones that should
	 * show up in the Start Gallery.
	 */
	public static Iterable<Colourizer> allColourizers(boolean onlyNewDialogColourizers) {
		if (allColourizers == null)
			loadAllColourizers();
		if (onlyNewDialogColourizers)
			return newDialogColourizersOrdered;
		else return allColourizersOrdered;
	}
	
	/**
	 * Get the default colourizer for rendering clouds, falling back to the first colourizer
	 * if there is none named "Clouds".
	 */
	public static Colourizer getDefaultCloudsColourizer() {
		Colourizer ret = getColourizer("Clouds");
		// getColourizer above has already forced a load, so this list is set by now. With no
		// colourizers loaded, next() throws NoSuchElementException.
		if (ret == null)
			ret = allColourizersOrdered.iterator().next();
		return ret;
	}
	
	/**
	 * Load up all colourizers in the colourizers folder and cache them.
	 */
	private static void loadAllColourizers() {
		File colourizersDir = new File(PreferencesUtil.getPreferenceString(PreferencesUtil.EPreference.HOME_FOLDER) + File.separator + "Colourizers");
		final List<Colourizer> cols = new ArrayList<Colourizer>();
		for (File file: colourizersDir.listFiles()) {
			// The extension test is case-insensitive, so "Ice.COL" qualifies; both extensions are
			// read as zip archives.
			if (file.getName().toLowerCase().endsWith(".col") || file.getName().toLowerCase().endsWith(".zip")) {
				try (ZipFile zipFile = new ZipFile(file)) {
					Colourizer colourizer = load(zipFile); 
					if (colourizer != null)
						cols.add(colourizer);
				} catch(IOException ioe) {
					// ZipException is an IOException, so a .col file that is not a valid archive
					// lands here and is skipped.
					System.err.println("Error reading " + file.getAbsolutePath() + " " + ioe.getMessage());
				}
			}
		}
		
		// Case-insensitive ordering, e.g. "alpine", "Desert", "ice".
		Collections.sort(cols, new Comparator<Colourizer>() {
			public int compare(Colourizer o1, Colourizer o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		
		allColourizers = new Hashtable<String, Colourizer>();
		newDialogColourizersOrdered = new ArrayList<Colourizer>();
		Iterator<Colourizer> it = cols.iterator();
		while (it.hasNext()) {
			Colourizer colourizer = it.next();
			allColourizers.put(colourizer.getName(), colourizer);
			// Filled from the already-sorted list, so it arrives in name order before the sort
			// below.
			if (colourizer.isShowInStartGallery())
				newDialogColourizersOrdered.add(colourizer);
		}
		
		allColourizersOrdered = cols;
		Collections.sort(newDialogColourizersOrdered, new Comparator<Colourizer>() {
			public int compare(Colourizer o1, Colourizer o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
	}
	
	/**
	 * Create a colourizer from a zip file.
	 */
	private static Colourizer load(ZipFile zipFile) throws IOException {
		
		List<BufferedImage> coloursImages = new ArrayList<BufferedImage>();		
		BufferedImage sampleImage = null;
		String name = null;
		String author = null;
		// Defaults for keys that colourizer.txt omits.
		String template = "plain";
		String surfaceColourizer = null;
		String cloudsColourizer = "Clouds";
		boolean showInStartGallery = true;
		
		ZipEntry entry = null;
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while(entries.hasMoreElements()) {
			entry = entries.nextElement();			
			if (entry.getName().equals("colourizer.txt")) {				
				BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
				String line;
				while ((line = reader.readLine()) != null) {
					// Keys match by case-insensitive prefix of the trimmed line, and the value is
					// everything after the first '=': "Name = Ice" yields " Ice" with its leading
					// space. Branch order matters, since any line starting with "author" is
					// claimed here first.
					if (line.trim().toLowerCase().startsWith("author") && line.indexOf('=') != -1) {
						author = line.trim().substring(line.trim().indexOf('=') + 1);
					} else if (line.trim().toLowerCase().startsWith("name") && line.indexOf('=') != -1) {
						name = line.trim().substring(line.trim().indexOf('=') + 1);
					} else if (line.trim().toLowerCase().startsWith("template=") && line.indexOf('=') != -1) {
						template = line.trim().substring(line.trim().indexOf('=') + 1);
					} else if (line.trim().toLowerCase().startsWith("template_colourizer_surface") && line.indexOf('=') != -1) {
						surfaceColourizer = line.trim().substring(line.trim().indexOf('=') + 1);
					} else if (line.trim().toLowerCase().startsWith("template_colourizer_clouds") && line.indexOf('=') != -1) {
						cloudsColourizer = line.trim().substring(line.trim().indexOf('=') + 1);
						if (cloudsColourizer.trim().length() == 0)
							cloudsColourizer = "Clouds";
					} else if (line.trim().toLowerCase().startsWith("show_in_start_gallery") && line.indexOf('=') != -1) {
						String value = line.trim().substring(line.trim().indexOf('=') + 1);  
						// Any value other than "false", in any case, leaves the colourizer in the
						// gallery.
						if (value.trim().equalsIgnoreCase("false")) {
							showInStartGallery = false;
						} else {
							showInStartGallery = true;
						}
					}
				}
			} else if (entry.getName().equals("sample.png")) {
				sampleImage = ImageIO.read(zipFile.getInputStream(entry));
			} else if (entry.getName().startsWith("colours") && entry.getName().endsWith(".png")) {
				coloursImages.add(ImageIO.read(zipFile.getInputStream(entry)));
			}
		}
		
		// If surface colourizer has not been specified then assume that the colourizer's name is the surface colourizer
		if (surfaceColourizer == null || surfaceColourizer.trim().length() == 0)
			surfaceColourizer = name;
		
		zipFile.close();
		
		// These four are required; the template, surface, clouds and gallery settings all have
		// fallbacks.
		if (name == null || author == null || sampleImage == null || coloursImages.size() <= 0)
			return null;
		else 
			return new Colourizer(name, author, coloursImages, sampleImage, template, surfaceColourizer, cloudsColourizer, showInStartGallery);
	}

}
