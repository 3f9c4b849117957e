package com.dravaza.ut.locale;

import java.util.EventObject;
import java.util.Locale;

/**
 * Tells the listeners of a LocaleManager the locale to use from now on.
 */
public class LocaleChangeEvent extends EventObject {
	private final Locale locale;

	public LocaleChangeEvent(Object source, Locale locale) {
		super(source);
		// The source is the sender, and the locale is kept as given.
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
