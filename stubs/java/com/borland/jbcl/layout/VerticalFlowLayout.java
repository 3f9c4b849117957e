/*
 * Stand-in for com.borland.jbcl.layout.VerticalFlowLayout, a layout of a GUI builder's library that
 * no registry serves. Only what ShowSimpleErrorDlg calls: it stacks the components top to bottom,
 * each as wide as the container, and places the stack at the top (0), middle (1) or bottom (2).
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
	private static final int GAP = 5;

	private final int alignment;

	public VerticalFlowLayout(int alignment) {
		this.alignment = alignment;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int width = 0;
		int height = GAP;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height + GAP;
			}
		}
		return new Dimension(width + 2 * GAP + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right - 2 * GAP;
		int free = parent.getHeight() - preferredLayoutSize(parent).height;
		int y = in.top + GAP + Math.max(0, free) * alignment / 2;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				int h = c.getPreferredSize().height;
				c.setBounds(in.left + GAP, y, width, h);
				y += h + GAP;
			}
		}
	}
}
