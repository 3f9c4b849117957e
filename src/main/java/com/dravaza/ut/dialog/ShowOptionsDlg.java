/*
 * Asks the user to choose OK or No, plus Cancel when options is 1, and records the choice in
 * result as 0, 1 or 2 for getResult. The constructors store msg and options before calling jbInit,
 * because jbInit reads options to decide which buttons to add; they then pack and lock the size.
 * Each button reaches its handler through a ReflectionAction that names a public method of this
 * dialog. The handlers only hide the dialog, so once a modal setVisible(true) returns, the dialog
 * is still there and getResult can be read.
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

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ShowOptionsDlg extends JDialog
{

    private DBAResourceBundle res = new DBAResourceBundle(
            "utproperties.Res", LocaleManager.getLocale());

    private String msg = null;

    /**
     * Only the value 1 adds the Cancel button; any other value shows just OK and No.
     */
    private int options = 0;

    /**
     * Starts at 1, the No code, so a dialog closed from its title bar without a button click
     * reports No.
     */
    private int result = 1;

    /**
     * Constructor for the ShowOptionsDlg object
     */
    public ShowOptionsDlg(Frame frame, String title, boolean modal, String msg, int options)
    {
        super(frame, title, modal);
        this.msg = msg;
        this.options = options;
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
     * Constructor for the ShowOptionsDlg object
     */
    public ShowOptionsDlg(JDialog jd, String title, boolean modal, String msg, int options)
    {
        super(jd, title, modal);
        this.msg = msg;
        this.options = options;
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
     * Constructor for the ShowOptionsDlg object
     */
    public ShowOptionsDlg(Frame frame, String msg, int options)
    {
        super(frame);
        setModal(true);
        this.msg = msg;
        this.options = options;
        // The short constructors use the literal title "Options". jbInit sets no title, so the
        // titles given to the other constructors are kept.
        this.setTitle("Options");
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
     * Constructor for the ShowOptionsDlg object
     */
    public ShowOptionsDlg(JDialog jd, String msg, int options)
    {
        super(jd);
        setModal(true);
        this.msg = msg;
        this.options = options;
        this.setTitle("Options");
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
        JLabel infoIconLabel = new JLabel(DBAImageResource.getResource(getClass(), "/images/ut/information.gif"));
        JScrollPane infoScrollPage = new JScrollPane();
        JTextPane messageArea = new JTextPane();
        DbaButton OK_Button = new DbaButton();
        DbaButton NO_Button = new DbaButton();
        DbaButton Cancel_Button = new DbaButton();

        messageArea.setBackground(UIManager.getColor("Label.background"));
        messageArea.setBorder(null);
        messageArea.setEditable(false);
        OK_Button.setText(res.getString("OK"));
        OK_Button.addActionListener(new ReflectionAction(this, "OK_Button_actionPerformed"));
        // The mnemonic is set after the text, so DbaButton's setMnemonic can append "(O)" when the
        // localised text lacks that letter.
        OK_Button.setMnemonic('O');

        NO_Button.setText(res.getString("No"));
        NO_Button.addActionListener(new ReflectionAction(this, "NO_Button_actionPerformed"));
        NO_Button.setMnemonic('N');

        Cancel_Button.setText(res.getString("Cancel"));
        Cancel_Button.addActionListener(new ReflectionAction(this, "Cancel_Button_actionPerformed"));
        Cancel_Button.setMnemonic('C');
        southPanel.add(OK_Button, null);
        southPanel.add(NO_Button, null);
        if (options == 1)
        {
            southPanel.add(Cancel_Button, null);
        }
        infoScrollPage.setBorder(null);
        infoScrollPage.getViewport().add(messageArea, null);
        messageArea.setText(msg);
        messageArea.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        infoIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

        masterPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // pack takes the dialog size from this 400 by 120 preferred size, and long messages scroll
        // inside the message area.
        masterPanel.setPreferredSize(new Dimension(400, 120));
        masterPanel.setMinimumSize(new Dimension(400, 120));
        masterPanel.setMaximumSize(new Dimension(400, 200));

        masterPanel.add(infoIconLabel, BorderLayout.WEST);
        masterPanel.add(southPanel, BorderLayout.SOUTH);
        // The message area sits inside the scroll pane, so long text is scrolled.
        masterPanel.add(infoScrollPage, BorderLayout.CENTER);
        this.getContentPane().add(masterPanel);
    }

    public void OK_Button_actionPerformed(ActionEvent e)
    {
        // The codes 0, 1 and 2 mean OK, No and Cancel. The handlers hide without dispose, so the
        // dialog and its result stay readable after the modal call returns.
        result = 0;
        this.setVisible(false);
    }

    public void NO_Button_actionPerformed(ActionEvent e)
    {
        result = 1;
        this.setVisible(false);
    }

    public void Cancel_Button_actionPerformed(ActionEvent e)
    {
        result = 2;
        this.setVisible(false);
    }

    /**
     * Gets the result attribute of the ShowOptionsDlg object
     * 
     * @return The result value
     */
    public int getResult()
    {
        // Returns the code of the last button clicked, or 1 if no button was clicked.
        return result;
    }
}
