/*
 * Keeps one process-wide current Locale in a static field and maps the language codes 0, 1 and 2
 * to Locale.US, Locale.TAIWAN and Locale.JAPAN. A lazily created singleton sets that field when it
 * is built, using the platform default language unless a code is given on first creation.
 * localeChanged stores an event's locale, puts localized JFileChooser label strings into
 * UIManager, then forwards the event to a snapshot of the registered listeners. resetLocale and
 * the constructor change the field without any notification.
 */
package com.dravaza.ut.locale;

import com.dravaza.ut.GuiUt;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

public class LocaleManager implements LocaleChangeListener {
	private static LocaleManager localeManager = null;

	private static Locale locale = null;

	private Vector listenerList = new Vector();

	public static final short ENGLISH = 0;

	public static final short CHINESE = 1;

	public static final short JAPANESE = 2;

	// Language options; an option can be disabled if needed.
	public static final boolean[] language_enable = { true, true, true };

	// Japanese is the default setting on MS Windows;
	// on other systems, including UNIX/Linux, English is used instead.
	private final static short default_System_Language = JAPANESE;

	/**
	 * The array index is the language code: 0 gives Locale.US, 1 gives Locale.TAIWAN and 2 gives
	 * Locale.JAPAN, and every bounds check below uses this length.
	 */
	private final static Locale[] locales = { Locale.US, Locale.TAIWAN, Locale.JAPAN };

	public static short getDefaultSystemLanguage() {
		if (GuiUt.isWindows()) {
			return default_System_Language;
		} else {
			return ENGLISH;
		}
	}

	// Language used to choose the help files by locale.
	public static short getHelpFileLanguage() {
		return default_System_Language;
	}

	/**
	 * An out-of-range choice such as 5 falls back to Locale.US; because locale is static, each
	 * construction overwrites the locale seen by every caller.
	 */
	public LocaleManager(short language_choice) {
		if (language_choice < 0 || language_choice >= locales.length) {
			language_choice = ENGLISH;
		}

		locale = locales[language_choice];
	}

	/**
	 * Unlike the constructor, an out-of-range index yields null here instead of English.
	 */
	public static Locale getLocale(short i) {
		if (i >= 0 && i < locales.length) {
			return locales[i];
		} else {
			return null;
		}
	}

	/**
	 * The first call builds the singleton, whose constructor fills the static locale as a side
	 * effect; without that step this would return null.
	 */
	public static Locale getLocale() {
		if (localeManager == null) {
			localeManager = new LocaleManager(getDefaultSystemLanguage());
		}

		return locale;
	}

	public static LocaleManager getLocaleManager() {
		if (localeManager == null) {
			localeManager = new LocaleManager(getDefaultSystemLanguage());
		}

		return localeManager;
	}

	/**
	 * The argument only matters when no manager exists yet; once one exists, a different choice is
	 * ignored and the locale stays as it is.
	 */
	public static LocaleManager getLocaleManager(short language_choice) {
		if (localeManager == null) {
			localeManager = new LocaleManager(language_choice);
		}

		return localeManager;
	}

	public synchronized void addLocaleChangeListener(LocaleChangeListener l) {
		listenerList.addElement(l);
	}

	public synchronized void removeLocaleChangeListener(LocaleChangeListener l) {
		listenerList.removeElement(l);
	}

	/**
	 * Gets a copy of the registered locale change listeners.
	 */
	public Vector getLocaleChangedListener() {
		return (Vector) listenerList.clone();
	}

	/**
	 * Sets the new locale, localizes the JFileChooser labels and notifies all
	 * registered listeners.
	 */
	public void localeChanged(LocaleChangeEvent e) {
		// This must come before the bundle is built, because the bundle's locale is read back
		// through getLocale(), which returns this field.
		locale = e.getLocale();

		// localize the JFileChooser labels
		DBAResourceBundle res = new DBAResourceBundle("utproperties.Res", LocaleManager.getLocale());
		UIManager.put("FileChooser.filesOfTypeLabelText", res.getString("File_of_types"));
		UIManager.put("FileChooser.filesOfTypeLabelMnemonic", new Integer('t'));
		UIManager.put("FileChooser.fileNameLabelText", res.getString("File_name"));
		UIManager.put("FileChooser.fileNameLabelMnemonic", new Integer('n'));
		UIManager.put("FileChooser.lookInLabelText", res.getString("Look_in"));
		UIManager.put("FileChooser.lookInLabelMnemonic", new Integer('i'));
		UIManager.put("FileChooser.cancelButtonText", res.getString("Cancel"));
		UIManager.put("FileChooser.cancelButtonMnemonic", new Integer('c'));
		UIManager.put("FileChooser.acceptAllFileFilterText", res.getString("All_Files"));

		Vector listeners;
		// synchronized to block changes and to assure that it atomically adds
		// all current listeners
		synchronized (this) {
			// The loop iterates over a clone, so listeners that add or remove themselves during
			// notification do not disturb it.
			listeners = (Vector) listenerList.clone();
		}
		int i, size;
		for (i = 0, size = listeners.size(); i < size; i++) {
			((LocaleChangeListener) listeners.elementAt(i)).localeChanged(e);
		}
	}

	/**
	 * Out-of-range codes are ignored and leave the current locale; no listener is notified and
	 * UIManager is not updated, unlike in localeChanged.
	 */
	public void resetLocale(short i) {
		if (i >= 0 && i < locales.length) {
			locale = locales[i];
		}
	}

	/**
	 * Any locale other than the three supported ones reports "english".
	 */
	public static String getLanguage() {
		Locale l = LocaleManager.getLocale();
		if (l.equals(Locale.US))
			return new String("english");
		else if (l.equals(Locale.TAIWAN))
			return new String("chinese");
		else if (l.equals(Locale.JAPAN))
			return new String("japanese");
		else
			return new String("english");
	}

	/**
	 * This inverts the locales array; unknown locales map to ENGLISH.
	 */
	public static short getLanguageChoice() {
		Locale l = LocaleManager.getLocale();
		if (l.equals(Locale.TAIWAN)) {
			return CHINESE;
		} else if (l.equals(Locale.US)) {
			return ENGLISH;
		} else if (l.equals(Locale.JAPAN)) {
			return JAPANESE;
		} else {
			return ENGLISH;
		}
	}
}
