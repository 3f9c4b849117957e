package com.dravaza.ut.comp;

import com.dravaza.ut.GuiUt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/*
 * 針對swing的ActionListener所整合的Action.
*/
public class ReflectionAction extends AbstractAction
{

    private String methodname = "";

    /**
     * The method is looked up by name for each event, so a misspelled name is only found when the
     * action is used.
     */
    private Object target = "";

    Component jc = null;

    /**
     * Constructor for the ReflectionAction object
     */
    public ReflectionAction(Object target, String methodname, String text, Icon icon)
    {
        super(text, icon);
        this.target = target;
        this.methodname = methodname;
    }

    /**
     * Constructor for the ReflectionAction object
     */
    public ReflectionAction(Object target, String methodname)
    {
        this.target = target;
        this.methodname = methodname;
    }

    /**
     * Invokes the named public method of the target with the event as its only argument.
     */
    public void actionPerformed(ActionEvent e)
    {
        // A Component target shows a wait cursor while the method runs.
        if (target instanceof Component)
        {
            jc = (Component) target;
            jc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try
        {
            Class[] argTypes = new Class[1];
            // The lookup uses the event's exact runtime class, so the target method must be public
            // and its parameter must be exactly that class; a subclass event will not match an
            // ActionEvent parameter.
            argTypes[0] = e != null ? e.getClass() : ActionEvent.class;
            Method method = target.getClass().getMethod(methodname, argTypes);
            Object[] args = new Object[1];
            args[0] = e;
            // Any exception from the target, including a failed lookup, is printed and swallowed,
            // so the caller never sees it; an out-of-memory error from the target shows its dialog.
            method.invoke(target, args);
        }
        catch (OutOfMemoryError oome)
        {
            GuiUt.showOutOfMemoryErrorDlg(oome);
        }
        catch (Exception ex)
        {
            if (ex.getCause() instanceof OutOfMemoryError)
                GuiUt.showOutOfMemoryErrorDlg((OutOfMemoryError) ex.getCause());
            ex.printStackTrace();
            System.out.println("target="+target+" methodname="+methodname);
            System.out.println(ex.getMessage());
        }
        // jc is a field and is never cleared, so the cursor is reset after every event once any
        // event came from a Component target; the reset happens after both success and failure.
        if (jc != null)
        {
            jc.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
