package com.dravaza.lookandfeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * The tool bar UI that GuiUt.initFont registers as "ToolBarUI".
 */
public class DmxttToolBarUI extends BasicToolBarUI {
	/**
	 * UIManager reaches a UI class through this static method by name, so it must keep this
	 * signature.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new DmxttToolBarUI();
	}
}
