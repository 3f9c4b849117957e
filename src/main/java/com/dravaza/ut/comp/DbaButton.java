/*
 * A fixed-size JButton that, when LocaleManager reports a non-zero language choice, shows its
 * mnemonic as a "(key)" suffix unless the key letter already appears in the text. setText and
 * setMnemonic each rebuild the shown text through super.setText, so they can be called in either
 * order. setText keeps the caller's raw text for getRealText. The other constructors chain to the
 * Dimension constructor, with a default size of 80 by 20.
 */
package com.dravaza.ut.comp;

import com.dravaza.ut.locale.LocaleManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public class DbaButton extends JButton
{

    /**
     * Raw text from the last setText call, without any mnemonic suffix. Until setText runs it is
     * null, and getRealText then falls back to the shown text.
     */
    private String text = null;

    private ReflectionAction actionListener = null;

    public DbaButton(Dimension d, String txt, char mnemonic, ImageIcon icon, ReflectionAction al)
    {
        // Text is set while the mnemonic is still 0, so setText shows it unchanged; setMnemonic
        // then adds the suffix if one is needed.
        this(d);
        setText(txt);
        setMnemonic(mnemonic);
        if (icon != null)
        {
            setIcon(icon);
        }
        if (al != null)
        {
            actionListener = al;
            addActionListener(al);
        }
    }

    /**
     * Constructor for the DbaButton object.
     */
    public DbaButton(Dimension d, String txt, char mnemonic, ReflectionAction al)
    {
        this(d, txt, mnemonic, null, al);

    }

    /**
     * Constructor for the DbaButton object.
     */
    public DbaButton(String txt, char mnemonic, ReflectionAction al)
    {
        this(new Dimension(80, 20), txt, mnemonic, al);

    }

    /**
     * Constructor for the DbaButton object.
     */
    public DbaButton(String txt, char mnemonic)
    {
        this(new Dimension(80, 20), txt, mnemonic, null);
    }

    /**
     * Constructor for the DbaButton object.
     */
    public DbaButton()
    {
        this(new Dimension(80, 20));
    }

    /**
     * Constructor for the DbaButton object.
     */
    public DbaButton(Dimension d)
    {
        setPreferredSize(d);
        setMaximumSize(d);
        setMinimumSize(d);

        setMargin(new Insets(0, 0, 0, 0));
        // 過濾enter動作
        InputMap map = getInputMap();
        if (map != null)
        {
            // Binds Enter press and release to the button's "pressed" and "released" actions, so
            // Enter on a focused button clicks it the way Space does.
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");
        }
    }

    /**
     * Sets the mnemonic attribute of the DbaButton object
     * 
     * @param key
     *            The new mnemonic value
     */
    public void setMnemonic(char key)
    {
        super.setMnemonic(key);
        if (LocaleManager.getLanguageChoice() != 0)
        {
            String txt = getText();
            if (txt.indexOf(Character.toLowerCase(key)) >= 0)
                return;
            else if (txt.indexOf(Character.toUpperCase(key)) >= 0)
                return;
            else if (txt.length() > 0)
            {
                // An old suffix is cut from the first '(' onward. For example, text "OK(X)" with
                // key 'Y' becomes "OK(Y)", and plain "Go" with key 'Y' becomes "Go(Y)".
                if (txt.indexOf('(') > 0 && txt.indexOf(')') > 0)
                {
                    txt = txt.substring(0, txt.indexOf('('));
                }
                txt = txt + "(" + key + ")";
                super.setText(txt);
            }
        }

    }

    /**
     * Gets the realText attribute of the DbaButton object
     * 
     * @return The realText value
     */
    public String getRealText() {
    	if(text != null) {
    		return text;
    	}
    	else {
	        return super.getText();
    	}
    }
    
    /**
     * Sets the text attribute of the DbaButton object
     * 
     * @param text
     *            The new text value
     */
    public void setText(String text)
    {
    	this.text = text;
        // The suffix rules match setMnemonic. For example, with mnemonic 'O', setText("Quit")
        // shows "Quit(O)", while getRealText still returns "Quit".
        if (getMnemonic() == 0 || LocaleManager.getLanguageChoice() == 0)
        {
            super.setText(text);
        }
        else if (LocaleManager.getLanguageChoice() != 0)
        {
            char key = (char) getMnemonic();
            if (text.indexOf(Character.toLowerCase(key)) >= 0 || text.indexOf(Character.toUpperCase(key)) >= 0)
            {
                super.setText(text);
            }
            else if (text.indexOf('(') >= 0 && text.indexOf(')') >= 0)
            {
                String txt = text.substring(0, text.indexOf('('));
                txt = txt + "(" + key + ")";
                super.setText(txt);
            }
            else
            {
                text = text + "(" + key + ")";
                super.setText(text);
            }
        }
    }
}
