/*
 * Loads an ImageIcon through the given class's resource lookup, and returns an icon built from an
 * empty name when that throws.
 */
package com.dravaza.ut.resource;

import javax.swing.ImageIcon;

public class DBAImageResource {
	public DBAImageResource(Class c, String fn) {
	}
	public static ImageIcon getResource(Class c, String fn) {
		try {
			return new ImageIcon(c.getResource(fn)); 				
		}catch(Exception e){
			System.out.println("Error getResource " + fn);
			
		}	
		return new ImageIcon("");
	}


}
