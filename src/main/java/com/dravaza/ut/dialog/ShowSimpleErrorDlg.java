/*
 * Shows an error message in a wrapping, read-only text area next to an error icon, with one OK
 * button that hides and disposes the dialog. The constructors accept a Frame or any AWT Dialog as
 * owner, store the message, call jbInit to build the content, then pack and lock the size. jbInit
 * always sets the title to the localised "Error" string, replacing any title passed to a
 * constructor.
 */
package com.dravaza.ut.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.dravaza.ut.comp.DbaButton;
import com.dravaza.ut.comp.ReflectionAction;
import com.dravaza.ut.locale.LocaleManager;
import com.dravaza.ut.resource.DBAImageResource;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ShowSimpleErrorDlg extends JDialog
{

    private String msg = null;

    public ShowSimpleErrorDlg(Frame frame, String title, boolean modal, String msg)
    {
        super(frame, title, modal);
        this.msg = msg;
        try
        {
            this.jbInit();
            this.pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public ShowSimpleErrorDlg(Dialog dlg, String title, boolean modal, String msg)
    {
        super(dlg, title, modal);
        this.msg = msg;
        try
        {
            jbInit();
            this.pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Without a title argument the dialog is made modal, so showing it blocks the caller until OK
     * is clicked.
     */
    public ShowSimpleErrorDlg(Frame frame, String msg)
    {
        super(frame);
        super.setModal(true);
        this.msg = msg;
        try
        {
            jbInit();
            this.pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ShowSimpleErrorDlg(Dialog dlg, String msg)
    {
        super(dlg);
        super.setModal(true);
        this.msg = msg;
        try
        {
            jbInit();
            this.pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {

        // The bundle is created locally in each jbInit call and is used only for the title and the
        // button text.
        DBAResourceBundle res = new DBAResourceBundle(
                "utproperties.Res", LocaleManager.getLocale());
        this.setTitle(res.getString("Error"));
        DbaButton OK_Button = new DbaButton();
        OK_Button.setText(res.getString("OK"));
        // The mnemonic is set after the text, so DbaButton can append "(O)" when the localised
        // text lacks that letter.
        OK_Button.setMnemonic('O');
        OK_Button.addActionListener(new ReflectionAction(this, "OK_Button_actionPerformed"));

        //建立元件
        JTextArea textArea = new javax.swing.JTextArea(this.msg);
        textArea.setAutoscrolls(true);
        // Wraps at the area's width, breaking at any character because word wrapping is left off.
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setBackground(UIManager.getColor("Label.background"));

        JPanel southPanel = new JPanel();
        southPanel.add(OK_Button);

        JPanel westPanel = new JPanel(new VerticalFlowLayout(1));
        westPanel.add(textArea);

        // This 300 by 100 preferred size, together with the icon and the button row, decides the
        // packed dialog size.
        westPanel.setPreferredSize(new Dimension(300, 100));

        this.getContentPane().setLayout(new BorderLayout(5, 5));
        this.getContentPane().add(
                new JLabel(DBAImageResource.getResource(getClass(), "/images/ut/error.gif")), BorderLayout.WEST);
        this.getContentPane().add(westPanel, BorderLayout.CENTER);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    public void OK_Button_actionPerformed(ActionEvent e)
    {
        // Hiding lets a modal caller resume, and dispose then frees the window's native resources.
        this.setVisible(false);
        this.dispose();
    }
}
