/*
 * Shows a read-only message next to an information icon, with one OK button that hides and
 * disposes the dialog; releasing Enter while the dialog has focus does the same. Each constructor
 * stores the message, calls jbInit to build the components, packs to the main panel's preferred
 * size and locks the size. The OK click reaches OK_Button_actionPerformed through a
 * ReflectionAction, which looks the method up by name with getMethod. Renaming that method, or
 * making it non-public, stops the button from closing the dialog.
 */
package com.dravaza.ut.dialog;

import com.dravaza.ut.comp.DbaButton;
import com.dravaza.ut.comp.ReflectionAction;
import com.dravaza.ut.locale.LocaleManager;
import com.dravaza.ut.resource.DBAImageResource;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ShowInformationDlg extends JDialog
{

    /**
     * Field initialisers run before the constructor bodies, so jbInit can already read localised
     * strings from this bundle.
     */
    private DBAResourceBundle res = new DBAResourceBundle(
            "utproperties.Res", LocaleManager.getLocale());

    private String msg = null;

    /**
     * Constructor for the ShowInformationDlg object
     */
    public ShowInformationDlg(Frame frame, String title, boolean modal, String msg)
    {
        super(frame, title, modal);
        this.msg = msg;
        try
        {
            // An exception while building is printed and swallowed, so the caller still gets a
            // dialog, which may be unpacked.
            this.jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Constructor for the ShowInformationDlg object
     */
    public ShowInformationDlg(JDialog jd, String title, boolean modal, String msg)
    {
        super(jd, title, modal);
        this.msg = msg;
        try
        {
            jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for the ShowInformationDlg object
     */
    public ShowInformationDlg(Frame frame, String msg)
    {
        // These two constructors set no title of their own and force modality, so setVisible(true)
        // blocks until OK closes the dialog.
        super(frame);
        setModal(true);
        this.msg = msg;
        try
        {
            jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for the ShowInformationDlg object
     */
    public ShowInformationDlg(JDialog jd, String msg)
    {
        super(jd);
        setModal(true);
        this.msg = msg;
        try
        {
            jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        JPanel masterPanel = new JPanel(new BorderLayout(5, 5));
        JPanel informationPanel = new JPanel(new BorderLayout(5, 5));
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel informationLabel = new JLabel(DBAImageResource.getResource(getClass(), "/images/ut/information.gif"));
        JScrollPane infoScrollPage = new javax.swing.JScrollPane();
        JTextPane MessageArea = new JTextPane();
        DbaButton OK_Button = new DbaButton();
        // This replaces any title passed to a constructor, so every instance shows the localised
        // "Information" string.
        this.setTitle(res.getString("Information"));
        // The message area takes the labels' background.
        MessageArea.setBackground(UIManager.getColor("Label.background"));
        MessageArea.setBorder(null);
        MessageArea.setEditable(false);
        OK_Button.setText(res.getString("OK"));
        OK_Button.setMnemonic('O');
        OK_Button.addActionListener(new ReflectionAction(this, "OK_Button_actionPerformed"));
        southPanel.add(OK_Button, null);

        infoScrollPage.setBorder(null);
        infoScrollPage.getViewport().add(MessageArea, null);
        MessageArea.setText(msg);
        // Pushes the first line of the message 15 pixels down inside the scroll pane.
        MessageArea.setBorder(BorderFactory.createEmptyBorder(15, 1, 1, 1));
        informationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        masterPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // pack takes the dialog size from this 400 by 120 preferred size, so a long message
        // scrolls instead of enlarging the dialog.
        masterPanel.setPreferredSize(new Dimension(400, 120));
        masterPanel.setMinimumSize(new Dimension(400, 120));
        masterPanel.setMaximumSize(new Dimension(400, 200));

        masterPanel.add(informationLabel, BorderLayout.WEST);
        masterPanel.add(southPanel, BorderLayout.SOUTH);
        masterPanel.add(infoScrollPage, BorderLayout.CENTER);
        this.getContentPane().add(masterPanel);
        // The listener is on the dialog itself, so it only sees keys typed while the dialog, not
        // one of its child components, holds the focus.
        this.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                this_keyReleased(e);
            }
        });
    }

    /**
     * Closes the dialog when Enter is released.
     */
    void this_keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Passes null because the close handler never reads its event.
            OK_Button_actionPerformed(null);
        }
    }

    public void OK_Button_actionPerformed(ActionEvent e)
    {
        // Hiding first lets a blocked modal caller resume; dispose then releases the window's
        // native resources.
        this.setVisible(false);
        this.dispose();
    }
}
