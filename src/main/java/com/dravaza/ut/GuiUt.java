/*
 * Static helpers for a Swing client. The dialog helpers pick an owner from the given component (a
 * Frame, a dialog, or no owner) and a constructor form by platform, then centre the dialog on that
 * component and show it. The option helpers also read the dialog's result and dispose it. initFont
 * installs localized texts and a fitted font into UIManager. The rest cover message templates with
 * '%' placeholders, quote doubling, starting a tool in a new JVM, and reflective construction.
 * Shared state is the prebuilt out-of-memory dialog, which initOutOfMemoryErrorDlg must create
 * before showOutOfMemoryErrorDlg can display anything, and a cached Java version string.
 */
package com.dravaza.ut;

import com.dravaza.ut.dialog.ShowInformationDlg;
import com.dravaza.ut.dialog.ShowOptionsDlg;
import com.dravaza.ut.dialog.ShowRetryOptionsDlg;
import com.dravaza.ut.dialog.ShowSimpleErrorDlg;
import com.dravaza.ut.locale.LocaleManager;
import com.dravaza.ut.resource.DBAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public final class GuiUt
{
    /**
     * Out-of-memory dialog built ahead of time, so nothing has to be built while memory is
     * exhausted; it stays null until initOutOfMemoryErrorDlg runs, and a later call replaces it.
     */
    private static ShowSimpleErrorDlg dlg=null;
    /**
     * Lazily filled cache of the java.version system property; see getJavaVersion.
     */
    private static String javaversion=null;

    public static String JDK13="1.3";
    /**
     * On Windows the two-argument constructor is used; elsewhere the four-argument form gets an
     * empty title and true. A null comp goes through the Frame branch as a null Frame, and a
     * component that is neither a Frame nor a Dialog gets no owner.
     */
    public static void initOutOfMemoryErrorDlg(Component comp,
        String msg, String moreinfo) {

        if (isWindows()) {
            if (comp==null || (comp instanceof Frame) ) {
                dlg= new ShowSimpleErrorDlg((Frame)comp, msg);
            }
            else if (comp instanceof Dialog){
                dlg= new ShowSimpleErrorDlg((Dialog)comp, msg);
            }
            else{
                dlg= new ShowSimpleErrorDlg((Frame)null, msg);
            }
        }
        else {
            if (comp==null || (comp instanceof Frame) ) {
                dlg= new ShowSimpleErrorDlg((Frame)comp, "", true, msg);
            }
            else if (comp instanceof Dialog){
                dlg= new ShowSimpleErrorDlg((Dialog)comp,
                   "", true, msg);
            }
            else{
                dlg= new ShowSimpleErrorDlg((Frame)null, "", true, msg);
            }
        }
    }

    /**
     * The stack trace is printed first, so it reaches the console even when no dialog was
     * prepared.
     */
    public static void showOutOfMemoryErrorDlg(OutOfMemoryError e){
        if ( e != null )
            e.printStackTrace();
        if ( dlg == null){
            System.out.println("no out of memory error dialog has been created");
            return;
        }
        // Centres on the dialog's own parent; when it has none, setCenterLocation returns early
        // and the dialog keeps its default position.
        setCenterLocation(dlg.getParent(), dlg);
        dlg.show();
    }

    /**
     * Unlike initOutOfMemoryErrorDlg, this tests for javax.swing.JDialog rather than
     * java.awt.Dialog, so a plain AWT Dialog falls into the no-owner branch. Whatever the owner,
     * the dialog is still centred on comp.
     */
    public static void showInformationDlg(Component comp, String msg)
    {
        ShowInformationDlg dlg=null;
        if ( isWindows() ) {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowInformationDlg((Frame)comp, msg );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowInformationDlg((JDialog)comp, msg);
            }
            else
                dlg = new ShowInformationDlg((Frame)null, msg);
        }
        else {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowInformationDlg(
                (Frame)comp, "", true, msg );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowInformationDlg((JDialog)comp,
                  "", true, msg);
            }
            else
                dlg = new ShowInformationDlg((Frame)null, "", true, msg);
        }
        setCenterLocation(comp, dlg);
        dlg.show();
    }

    /**
     * Same owner and platform selection as showInformationDlg, but builds an error dialog that is
     * created fresh on each call instead of reusing the static one.
     */
    public static void showErrorDlg(Component comp, String msg)
    {
        ShowSimpleErrorDlg dlg=null;
        if ( isWindows() ) {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowSimpleErrorDlg((Frame)comp, msg );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowSimpleErrorDlg((JDialog)comp, msg);
            }
            else
                dlg = new ShowSimpleErrorDlg((Frame)null, msg);
        }
        else {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowSimpleErrorDlg(
                (Frame)comp, "", true, msg );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowSimpleErrorDlg(
                (JDialog)comp, "", true, msg);
            }
            else
                dlg = new ShowSimpleErrorDlg((Frame)null, "", true, msg);
        }
        setCenterLocation(comp, dlg);
        dlg.show();
    }

    /**
     * Builds the options dialog with 0 as its last argument. On Windows the title is set after
     * construction, and only when it is non-null; elsewhere it goes straight to the constructor.
     */
    public static int showOptionDlg(Component comp, String title, String msg)
    {
        ShowOptionsDlg dlg=null;
        if ( isWindows() ) {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowOptionsDlg((Frame)comp, msg, 0 );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowOptionsDlg((JDialog)comp, msg, 0);
            }
            else
                dlg = new ShowOptionsDlg((Frame)null, msg, 0);
            if ( title != null )
                dlg.setTitle(title);
        }
        else {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowOptionsDlg(
                (Frame)comp, title, true, msg, 0);
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowOptionsDlg((JDialog)comp,
                   title, true, msg, 0);
            }
            else
                dlg = new ShowOptionsDlg((Frame)null, title, true, msg, 0);
        }
        setCenterLocation(comp, dlg);
        dlg.show();
        // The result is read after show() returns and before dispose(), so it holds whatever the
        // dialog recorded when it was closed.
        int result=dlg.getResult();
        dlg.dispose();
        return result;
    }

    /**
     * Identical to showOptionDlg except that 1 is passed to the ShowOptionsDlg constructors
     * instead of 0.
     */
    public static int showOption3Dlg(Component comp, String title, String msg)
    {
        ShowOptionsDlg dlg=null;
        if ( isWindows() ) {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowOptionsDlg((Frame)comp, msg, 1 );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowOptionsDlg((JDialog)comp, msg, 1);
            }
            else
                dlg = new ShowOptionsDlg((Frame)null, msg, 1);
            if ( title != null )
                dlg.setTitle(title);
        }
        else {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowOptionsDlg(
                (Frame)comp, title, true, msg, 1);
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowOptionsDlg((JDialog)comp,
                   title, true, msg, 1);
            }
            else
                dlg = new ShowOptionsDlg((Frame)null, title, true, msg, 1);
        }
        setCenterLocation(comp, dlg);
        dlg.show();
        int result=dlg.getResult();
        dlg.dispose();
        return result;
    }

    /**
     * Same flow as showOptionDlg with a ShowRetryOptionsDlg; its result is likewise read before
     * the dialog is disposed.
     */
    public static int showRetryOptionsDlg(Component comp, String title, String msg)
    {
        ShowRetryOptionsDlg dlg=null;
        if ( isWindows() ) {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowRetryOptionsDlg((Frame)comp, msg, 0 );
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowRetryOptionsDlg((JDialog)comp, msg, 0);
            }
            else
                dlg = new ShowRetryOptionsDlg((Frame)null, msg, 0);
            if ( title != null )
                dlg.setTitle(title);
        }
        else {
            if ( comp==null || (comp instanceof  Frame) )
                dlg = new ShowRetryOptionsDlg(
                (Frame)comp, title, true, msg, 0);
            else if ( comp instanceof javax.swing.JDialog)
            {
                dlg = new ShowRetryOptionsDlg((JDialog)comp,
                   title, true, msg, 0);
            }
            else
                dlg = new ShowRetryOptionsDlg((Frame)null, title, true, msg, 0);
        }
        setCenterLocation(comp, dlg);
        dlg.show();
        int result=dlg.getResult();
        dlg.dispose();
        return result;
    }
    /**
     * Centres child over parent using the child's preferred size, then clamps it to the screen.
     * Example: parent at (100,50) sized 800x600, child 300x200, screen 1024x768 gives
     * x=(800-300)/2+100=350 and y=(600-200)/2+50=250. With the parent at x=900, x would be 1150,
     * and 1150+300 exceeds 1024, so x becomes 724. The right and bottom edges are clamped before
     * the left and top, so a child larger than the screen ends up at 0.
     */
    public static void setCenterLocation(Component parent, Component child)
    {
        if ( parent == null )
        {
            return;
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension childSize = child.getPreferredSize();
        Dimension parentSize = parent.getSize();
        Point loc = parent.getLocation();
        int x=(parentSize.width-childSize.width)/2+loc.x;
        if ( x+childSize.width > screenSize.width )
            x=screenSize.width-childSize.width;
        if ( x < 0 )
            x=0;
        int y=(parentSize.height-childSize.height)/2+loc.y;
        if ( y+childSize.height > screenSize.height )
            y=screenSize.height-childSize.height;
        if ( y < 0 )
            y=0;
        child.setLocation(x,y);
    }
    /**
     * After initFont has run, this returns the fitted FontUIResource installed under Label.font.
     */
    public static Font getDefaultFont()
    {
        return (Font)UIManager.get("Label.font" );
    }
    /**
     * Only components created after this call pick up these defaults, because Swing reads
     * UIManager values when a component's UI is installed.
     */
    public static void initFont()
    {
        UIManager.put("ToolBarUI", "com.dravaza.lookandfeel.DmxttToolBarUI");
        UIManager.put("ToggleButton.select", new Color(220, 220, 220));

        // The undo, redo and file-chooser label texts come from the locale-specific bundle.
        DBAResourceBundle res=new DBAResourceBundle("utproperties.Res", LocaleManager.getLocale());
        UIManager.put("AbstractUndoableEdit.undoText", res.getString("Undo"));
        UIManager.put("AbstractUndoableEdit.redoText", res.getString("Redo"));
        UIManager.put("FileChooser.filesOfTypeLabelText", res.getString("File_of_types"));
        // Mnemonics are stored as the Integer character codes of the letters.
        UIManager.put("FileChooser.filesOfTypeLabelMnemonic", new Integer('t'));
        UIManager.put("FileChooser.fileNameLabelText", res.getString("File_name"));
        UIManager.put("FileChooser.fileNameLabelMnemonic", new Integer('n'));
        UIManager.put("FileChooser.lookInLabelText", res.getString("Look_in"));
        UIManager.put("FileChooser.lookInLabelMnemonic", new Integer('i'));
        UIManager.put("FileChooser.cancelButtonText", res.getString("Cancel"));
        UIManager.put("FileChooser.cancelButtonMnemonic", new Integer('c'));
        UIManager.put("FileChooser.acceptAllFileFilterText", res.getString("All_Files"));

        UIManager.put("Label.foreground", Color.black);
        Font default_font=(Font)UIManager.get("Label.font" );
        // Without a look-and-feel Label.font, the text defaults above stay set but no font is
        // installed.
        if (default_font==null) {
            System.out.println("default font=null");
            return;
        }
        // Starts from a plain 12-point font in the same family as the current label font.
        default_font=new Font(default_font.getName(), Font.PLAIN, 12);
        // Any component can supply FontMetrics, so a bare instance is used and never shown.
        Component cmp=new MyComponent();
        FontMetrics fm=cmp.getFontMetrics(default_font);
        // A-Z followed by a-z, used to measure the font width
        char[] checkstr=new char[52];
        for (int i=0; i<26;i++) {
            checkstr[i]=(char)(i+65);
            checkstr[i+26]=(char)(i+97);
        }
        // shrink the font until the alphabet fits in 380 pixels
        int width;
        while ( true) {
            // Example: if the 52 letters measure 410 pixels at 12 points, the size drops to 11 and
            // is measured again; the first size at or below 380 pixels is kept.
            width=fm.charsWidth(checkstr, 0, checkstr.length);
            if (width>380) {
                default_font=new Font(default_font.getName(),
                    Font.PLAIN, default_font.getSize()-1 );
                fm=cmp.getFontMetrics(default_font);
            }
            else {
                break;
            }
        }
        // Wrapping the font in FontUIResource marks it as a look-and-feel default rather than a
        // value set explicitly on a component.
        FontUIResource font_ui=new FontUIResource(default_font);
        UIManager.put("Text.font", font_ui);
        UIManager.put("TextField.font", font_ui);
        UIManager.put("TextArea.font", font_ui);
        UIManager.put("TextPane.font", font_ui);
        UIManager.put("List.font", font_ui);
        UIManager.put("Table.font", font_ui);
        UIManager.put("ComboBox.font", font_ui);
        UIManager.put("CheckBox.font", font_ui);
        UIManager.put("RadioButton.font", font_ui);
        UIManager.put("Button.font", font_ui);
        UIManager.put("Label.font", font_ui);
        UIManager.put("MenuComponent.font", font_ui);
        UIManager.put("Menu.font", font_ui);
        UIManager.put("MenuBar.font", font_ui);
        UIManager.put("MenuItem.font", font_ui);
        UIManager.put("RadioButtonMenuItem.font", font_ui);
        UIManager.put("ToolTip.font", font_ui);
        UIManager.put("ToggleButton.font", font_ui);
        UIManager.put("TitledBorder.font", font_ui);
        UIManager.put("PopupMenu.font", font_ui);
        UIManager.put("TableHeader.font", font_ui);
        UIManager.put("PasswordField.font", font_ui);
        UIManager.put("ToolBar.font", font_ui);
        UIManager.put("MenuBar.font", font_ui);
        UIManager.put("Panel.font", font_ui);
        UIManager.put("ProgressBar.font", font_ui);
        UIManager.put("TextPane.font", font_ui);
        UIManager.put("OptionPane.font", font_ui);
        UIManager.put("ScrollPane.font", font_ui);
        UIManager.put("EditorPane.font", font_ui);
        UIManager.put("ColorChooser.font", font_ui);
        UIManager.put("TabbedPane.font", font_ui);
    }

    /**
     * java.awt.Component is abstract, so this empty subclass exists only so initFont can create an
     * instance.
     */
    static class MyComponent extends Component {}

    /**
     * Every dialog helper and startTool branches on this result.
     */
    public static boolean isWindows() {

       return WebBrowser.isWindowsPlatform();
    }

    /**
     * Fills placeholders in order, one element per call. Elements are cast to String, so a
     * non-String element throws ClassCastException. Example: "Table % in %" with T1 and S gives
     * "Table  T1  in  S " because of the spaces added on each side.
     */
    public static String mapStringForProperty(String sourceStr, Vector replaceStrs)
    {
        String final_str = sourceStr;
        int size = replaceStrs.size();
        for ( int i = 0; i < size; i++ )
        {
            final_str = mapStringForProperty(final_str,
                (String)replaceStrs.elementAt(i) );
        }
        return final_str;
    }

    /**
     * Array form of the Vector overload, applying each string in order to the next placeholder.
     */
    public static String mapStringForProperty(String sourceStr, String[] replaceStrs)
    {
        String final_str = sourceStr;
        int size = replaceStrs.length;
        for ( int i = 0; i < size; i++ )
        {
            final_str = mapStringForProperty(final_str, replaceStrs[i] );
        }
        return final_str;
    }

    /**
     * Defaults to padding the inserted text with spaces.
     */
    public static String mapStringForProperty(String sourceStr, String replaceStr)
    {

        return mapStringForProperty(sourceStr, replaceStr, true);
    }

    /**
     * A null source returns replaceStr alone. With no '%' present, the text is appended after a
     * single space whatever addspace is. Only the first '%' is replaced. Example with addspace
     * false: "Row%s" and "5" give "Row5s".
     */
    public static String mapStringForProperty(String sourceStr,
            String replaceStr, boolean addspace)
    {
        String returnStr = null;
        if ( sourceStr == null )
        {
            return replaceStr;
        }

        // replace the first '%' placeholder, or append when there is none
        int index = sourceStr.indexOf("%");
        if ( index < 0 )
        {
            returnStr = sourceStr + " " + replaceStr;
        }
        else
        {
            if ( addspace )
                returnStr = sourceStr.substring(0, index) +
                    " " + replaceStr + " " +
                    sourceStr.substring(index + 1, sourceStr.length());
            else
                returnStr = sourceStr.substring(0, index) +
                    replaceStr +
                    sourceStr.substring(index + 1, sourceStr.length());
        }
        return returnStr;
    }

    public static String rightTrim(String str) {
        return TextUt.rightTrim(str);
    }

    public static String getIDString(String str) {
        return TextUt.getIDString(str);
    }
    /**
     * Right-trims, then doubles every single quote, so O'Brien becomes O''Brien. It works on bytes
     * in the platform default charset, and dest is twice the source length so even input made only
     * of quotes fits.
     */
    public static String singleQuoteHandle(String varName) {

         String tmp=rightTrim(varName);
         byte[] source=tmp.getBytes();
         byte[] dest=new byte[source.length*2];
         int j=0;
         for (int i=0;i<source.length; i++) {
             if (source[i]=='\'')
                 dest[j++]='\'';
             dest[j++]=source[i];
         }

         return new String(dest, 0, j);
    }

    /**
     * Prints the signed byte values back to back with no separator. For null it prints only the
     * prefix, with no newline.
     */
    public static void printByte(String str) {

       System.out.print("str=");
       if (str==null) return;
        byte bytes[]=str.getBytes();
        for (int i=0; i<bytes.length; i++) {
            System.out.print(bytes[i]);
        }
        System.out.println("");
    }

    /**
     * Reads the property once and returns the cached string on later calls.
     */
    public static String getJavaVersion() {

        if (javaversion==null) {
            javaversion= System.getProperty("java.version");
        }
        return javaversion;
    }
    /**
     * On Windows it runs javaw from java.home with a classpath of four jars in the working
     * directory, joined with ';'; elsewhere it runs plain "java" with the tool string. The tool
     * string is appended as given, so it can carry a class name and arguments. The command is
     * printed before the process starts.
     */
    public static void startTool(String tool) {

       try {
         String cmd;
         if ( isWindows()) {
            String home=System.getProperty("java.home");
            String fileseparator= System.getProperty("file.separator");
            String userdir=System.getProperty("user.dir");

            String exefile=home+fileseparator+"bin"+fileseparator+"javaw";
            // Quotes the executable path when it contains a space after the first character, since
            // the command is one string split on whitespace.
            if ( exefile.indexOf(' ') > 0 )
                exefile="\"" + exefile + "\"";

            String jars[]=new String[4];
            jars[0]="jtools.jar";
            jars[1]="jh.jar";
            jars[2]="dmjdbc.jar";
            jars[3]="jhelp.jar";
            String tmp=null;
            String classpath="";
            for (int i=0; i<jars.length;i++) {
               tmp=userdir+fileseparator+jars[i];
               // Each jar path containing a space is quoted separately before it is added to the
               // list.
               if (tmp.indexOf(' ')>=0) {
                  tmp="\"" + tmp +"\"";
               }
               if (classpath.length()==0)
                  classpath=tmp;
               else {
                  classpath=classpath+";"+tmp;
               }
            }

            cmd=exefile + " -classpath " +classpath +" "+tool;
         }
         else
           cmd="java "+tool;

         System.out.println(cmd);
         Runtime.getRuntime().exec(cmd);
       }
       catch(IOException ex) {
          System.out.println("Error start "+tool+": "+ex.getMessage());
       }
    }

    /**
     * Finds a public constructor whose parameter types match paramtypes exactly and invokes it
     * with paramvalues. Any failure, including an exception thrown by the constructor itself, is
     * printed and turns into a null return, so callers must check for null.
     */
    public static Object getNewInstance(String clsname, Class[] paramtypes, Object[] paramvalues) {

         try {
           Class cls=Class.forName(clsname);
           Constructor ctr=cls.getConstructor(paramtypes);
           return ctr.newInstance(paramvalues);
         }
         catch(ClassNotFoundException cnfe) {
              cnfe.printStackTrace();
               System.out.println(cnfe.getMessage());
               return null;
         }
         catch(Exception ex) {
             ex.printStackTrace();
             System.out.println(ex.getMessage());
             return null;
         }

    }

}
