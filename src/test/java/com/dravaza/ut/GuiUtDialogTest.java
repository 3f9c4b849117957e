/*
 * Tests the modal dialogs of GuiUt, plus its font setup, centring and reflection helpers. A modal
 * show call blocks until the dialog is answered, so press starts a background thread that waits
 * for the button and clicks it. press must therefore be called before the show call it answers.
 * The titles list records, in order, the title of every dialog answered. The Timeout runs each
 * test in a separate thread, so a dialog nobody answers fails that test after 60 seconds instead
 * of hanging the build.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import com.dravaza.lookandfeel.DmxttToolBarUI;
import com.dravaza.ut.dialog.ShowOptionsDlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Runs under a display (xvfb-run): each dialog is answered by clicking its button as a user would. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class GuiUtDialogTest {
    /** The titles of the dialogs answered. */
    final List<String> titles = new ArrayList<>();

    /** Clicks the button with this label once a dialog shows it. */
    void press(String label) {
        // Polls up to 400 times at 50 ms, about 20 seconds, for any showing window that holds a
        // showing button with this label. The cast to Dialog expects that window to be a dialog.
        Thread user = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w.isShowing() ? find(w, label) : null;
                    if (b != null) {
                        titles.add(((java.awt.Dialog)w).getTitle());
                        // The click runs on the event dispatch thread, where Swing components must
                        // be used.
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the search without clicking.
                    return;
                }
            }
        });
        // A daemon thread that never finds its button cannot keep the JVM alive.
        user.setDaemon(true);
        user.start();
    }

    /**
     * Searches depth first through nested containers and returns the first match; hidden buttons
     * are skipped, so a label on a hidden panel is not clicked.
     */
    static AbstractButton find(Container c, String label) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && child.isShowing() && label.equals(((AbstractButton)child).getText()))
                return (AbstractButton)child;
            if (child instanceof Container) {
                AbstractButton b = find((Container)child, label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    void optionDialogsReturnTheButtonPressed() {
        // Built directly and disposed without being shown, so the layout can be checked: the
        // message sits in a scroll pane at the centre of the first content panel.
        ShowOptionsDlg dlg = new ShowOptionsDlg((Frame)null, "Go on?", 0);
        JPanel master = (JPanel)dlg.getContentPane().getComponent(0);
        assertInstanceOf(JScrollPane.class, ((BorderLayout)master.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        dlg.dispose();
        press("OK");
        // The return value is the index of the button pressed: OK gives 0, No gives 1, Cancel
        // gives 2, and on the retry dialog Retry gives 0.
        assertEquals(0, GuiUt.showOptionDlg(null, "Options", "Go on?"));
        press("No");
        assertEquals(1, GuiUt.showOptionDlg(null, "Options", "Go on?"));
        press("Cancel");
        assertEquals(2, GuiUt.showOption3Dlg(new JPanel(), "Three", "Go on?"));
        press("Retry");
        assertEquals(0, GuiUt.showRetryOptionsDlg(null, "Retry", "Try again?"));
        press("Cancel");
        assertEquals(2, GuiUt.showRetryOptionsDlg(null, "Retry", "Try again?"));
        assertEquals(List.of("Options", "Options", "Three", "Retry", "Retry"), titles);
    }

    @Test
    void messageDialogsCloseOnOk() {
        press("OK");
        GuiUt.showInformationDlg(null, "Saved.");
        press("OK");
        GuiUt.showErrorDlg(new JPanel(), "Failed.");
        assertEquals(2, titles.size());
        // No press comes before this call, so the test expects it to return without waiting for an
        // answer; the next call shows the dialog it prepared, titled Error.
        GuiUt.initOutOfMemoryErrorDlg(null, "Out of memory.", null);
        press("OK");
        GuiUt.showOutOfMemoryErrorDlg(null);
        assertEquals(List.of("Information", "Error", "Error"), titles);
    }

    @Test
    void initFontSetsTextsFontsAndToolBarUI() {
        GuiUt.initFont();
        assertEquals("File name:", UIManager.get("FileChooser.fileNameLabelText"));
        assertEquals("Undo", UIManager.get("AbstractUndoableEdit.undoText"));
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        JLabel label = new JLabel();
        // The 52 letters must fit in 380 pixels, which puts an upper bound on the size of the
        // button font.
        assertTrue(label.getFontMetrics(UIManager.getFont("Button.font")).stringWidth(letters) <= 380);
        // assertSame requires the very same Font object for labels and text fields, not just an
        // equal one.
        assertSame(UIManager.getFont("Label.font"), UIManager.getFont("TextField.font"));
        // A new JToolBar takes its UI from UIManager, so it gets DmxttToolBarUI only after
        // initFont has registered it.
        assertInstanceOf(DmxttToolBarUI.class, new JToolBar().getUI());
    }

    @Test
    void setCenterLocationCentresAndKeepsOnScreen() {
        JPanel parent = new JPanel();
        parent.setBounds(100, 100, 400, 300);
        JPanel child = new JPanel();
        child.setPreferredSize(new Dimension(200, 100));
        GuiUt.setCenterLocation(parent, child);
        // The parent is at (100,100) with size 400x300, and the child's preferred size is 200x100:
        // x = 100 + (400-200)/2 = 200 and y = 100 + (300-100)/2 = 200.
        assertEquals(new Point(200, 200), child.getLocation());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        parent.setBounds(screen.width - 50, -200, 100, 100);
        GuiUt.setCenterLocation(parent, child);
        // Centring gives x = width-50 + (100-200)/2 = width-100 and y = -200; the child is pulled
        // back so its right edge meets the screen edge (width-200) and its top is at 0.
        assertEquals(new Point(screen.width - 200, 0), child.getLocation());
        GuiUt.setCenterLocation(null, child);
        // With no parent, the test expects the location from the previous call to stay unchanged.
        assertEquals(new Point(screen.width - 200, 0), child.getLocation());
    }

    @Test
    void getNewInstanceUsesAPublicConstructor() {
        Object sb = GuiUt.getNewInstance("java.lang.StringBuilder", new Class[] {String.class}, new Object[] {"ab"});
        assertEquals("ab", sb.toString());
        assertNull(GuiUt.getNewInstance("no.such.Class", new Class[0], new Object[0]));
        // String has no constructor that takes a Thread, so the call gives null rather than
        // throwing; an unknown class name does the same.
        assertNull(GuiUt.getNewInstance("java.lang.String", new Class[] {Thread.class}, new Object[] {null}));
    }
}
