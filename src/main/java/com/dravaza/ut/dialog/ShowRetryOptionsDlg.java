/*
 * Shows a warning icon beside a scrollable message, offers Retry and Cancel, and records the
 * choice as an int for getResult. The constructors store the message and ops, then jbInit builds
 * nested panels; pack sizes the dialog from the main panel's preferred size, and the size is then
 * locked. Retry is wired to OK_Button_actionPerformed and sets 0, Cancel sets 2, and both handlers
 * only hide the dialog. After a modal setVisible(true) returns, the dialog therefore still holds
 * its result.
 */
package com.dravaza.ut.dialog;

import com.dravaza.ut.comp.DbaButton;
import com.dravaza.ut.comp.ReflectionAction;
import com.dravaza.ut.locale.LocaleManager;
import com.dravaza.ut.resource.DBAImageResource;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ShowRetryOptionsDlg extends JDialog
{
    private DBAResourceBundle res = new DBAResourceBundle("utproperties.Res", LocaleManager.getLocale());

    private String msg = null;

    private int options = 0;

    /**
     * Starts at 1, so the result stays 1 when the dialog closes without a button click, for
     * example from the title bar.
     */
    private int result = 1;

    /** Creates a new instance of ShowRetryOptionsDlg */
    public ShowRetryOptionsDlg(Frame frame, String title, boolean modal, String m, int ops)
    {
        super(frame, title, modal);
        this.msg = m;
        options = ops;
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

    public ShowRetryOptionsDlg(JDialog jd, String title, boolean modal, String m, int ops)
    {
        super(jd, title, modal);
        this.msg = m;
        options = ops;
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
     * The constructors without a title force modality, so showing the dialog blocks until Retry or
     * Cancel hides it.
     */
    public ShowRetryOptionsDlg(Frame frame, String m, int ops)
    {
        super(frame);
        setModal(true);
        this.msg = m;
        options = ops;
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

    public ShowRetryOptionsDlg(JDialog jd, String m, int ops)
    {
        super(jd);
        setModal(true);
        this.msg = m;
        options = ops;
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
        JPanel southPanel = new JPanel();

        JTextPane messageArea = new JTextPane();
        // These DbaButton constructors use the default 80 by 20 size and attach each
        // ReflectionAction as the listener. Each handler name must match a public method of this
        // class.
        DbaButton OK_Button = new DbaButton(res.getString("Retry"), 'R', new ReflectionAction(this, "OK_Button_actionPerformed"));
        DbaButton NO_Button = new DbaButton(res.getString("No"), 'N', new ReflectionAction(this, "NO_Button_actionPerformed"));
        DbaButton Cancel_Button = new DbaButton(res.getString("Cancel"), 'C', new ReflectionAction(this, "Cancel_Button_actionPerformed"));

        JPanel centerPanel = new JPanel(new BorderLayout());
        JScrollPane infoScrollPage = new JScrollPane();
        JPanel jPanel1 = new JPanel();
        // The icon is centred in a 45 by 35 label on the west side of the information panel.
        JLabel infoIconLabel = new JLabel(DBAImageResource.getResource(getClass(), "/images/ut/warning.gif"), SwingConstants.CENTER);
        infoIconLabel.setPreferredSize(new Dimension(45, 35));

        messageArea.setBackground(UIManager.getColor("Label.background"));
        messageArea.setBorder(null);
        messageArea.setEditable(false);
        informationPanel.setPreferredSize(new Dimension(320, 95));
        centerPanel.setPreferredSize(new Dimension(390, 100));
        infoScrollPage.setBorder(null);
        jPanel1.setLayout(new BorderLayout());
        // pack takes the dialog size from this 395 by 133 preferred size, so long messages scroll
        // instead of enlarging the dialog.
        masterPanel.setPreferredSize(new Dimension(395, 133));
        getContentPane().add(masterPanel);

        jPanel1.add(infoScrollPage, BorderLayout.CENTER);
        informationPanel.add(infoIconLabel, BorderLayout.WEST);
        informationPanel.add(jPanel1, BorderLayout.CENTER);
        // Only Retry and Cancel go into the button row, so a click yields either 0 or 2.
        southPanel.add(OK_Button, null);
        southPanel.add(Cancel_Button, null);
        infoScrollPage.getViewport().add(messageArea, null);
        messageArea.setText(msg);

        masterPanel.add(informationPanel, BorderLayout.CENTER);
        masterPanel.add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Public so that ReflectionAction can find these handlers with getMethod.
     */
    public void OK_Button_actionPerformed(ActionEvent e)
    {
        // Code 0 means Retry. Hiding without dispose lets the caller read getResult afterwards.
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

    public int getResult()
    {
        return result;
    }
}
