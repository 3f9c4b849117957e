/*
 * Receives each LocaleChangeEvent, once registered through LocaleManager.addLocaleChangeListener.
 */
package com.dravaza.ut.locale;

import java.util.EventListener;

public interface LocaleChangeListener extends EventListener {
	public void localeChanged(LocaleChangeEvent e);
}
