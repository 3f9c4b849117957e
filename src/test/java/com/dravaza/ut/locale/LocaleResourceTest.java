/*
 * Tests the shared LocaleManager: it notifies its listeners, sets the language choice and sets the
 * UI texts. Also tests DbaButton's mnemonic suffix and DBAResourceBundle's fallback to the key.
 */
package com.dravaza.ut.locale;

import static org.junit.jupiter.api.Assertions.*;

import com.dravaza.ut.comp.DbaButton;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class LocaleResourceTest {
    @Test
    void localeChangedStoresAndNotifies() {
        // The manager and its locale are static, so the state carries over between tests.
        LocaleManager manager = LocaleManager.getLocaleManager();
        List<Locale> seen = new ArrayList<>();
        manager.addLocaleChangeListener(e -> seen.add(e.getLocale()));
        manager.localeChanged(new LocaleChangeEvent(this, Locale.JAPAN));
        assertEquals(Locale.JAPAN, LocaleManager.getLocale());
        assertEquals(List.of(Locale.JAPAN), seen);
        assertEquals(LocaleManager.JAPANESE, LocaleManager.getLanguageChoice());
        // After the switch to Japan, the file chooser text is still expected in English.
        assertEquals("Look in:", UIManager.get("FileChooser.lookInLabelText"));
        manager.localeChanged(new LocaleChangeEvent(this, Locale.US));
        assertEquals(LocaleManager.ENGLISH, LocaleManager.getLanguageChoice());
    }

    @Test
    void dbaButtonShowsMissingMnemonicOutsideEnglish() {
        // Outside English, a mnemonic letter that is missing from the text is shown as "(K)" after
        // it. "Keep" already contains K, so it gets no suffix.
        LocaleManager.getLocaleManager().resetLocale(LocaleManager.CHINESE);
        DbaButton save = new DbaButton("Keep", 'K');
        assertEquals("Keep", save.getText());
        DbaButton button = new DbaButton("Save", 'K');
        assertEquals("Save(K)", button.getText());
        button.setText("Close");
        assertEquals("Close(K)", button.getText());
        assertEquals("Close", button.getRealText());
        button.setMnemonic('A');
        assertEquals("Close(A)", button.getText());
        // Resetting to English both checks that the suffix is gone and leaves English in place for
        // later tests.
        LocaleManager.getLocaleManager().resetLocale(LocaleManager.ENGLISH);
        assertEquals("Save", new DbaButton("Save", 'K').getText());
    }

    @Test
    void resourceBundleFallsBackToTheKey() {
        DBAResourceBundle res = new DBAResourceBundle("utproperties.Res", Locale.TAIWAN);
        assertEquals("Retry", res.getString("Retry"));
        // An unknown key, or a bundle that cannot be found, gives the key itself.
        assertEquals("No_such_key", res.getString("No_such_key"));
        assertEquals("Retry", new DBAResourceBundle("no.such.Bundle", Locale.US).getString("Retry"));
    }
}
