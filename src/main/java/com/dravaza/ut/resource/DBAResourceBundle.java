/*
 * Wraps one ResourceBundle, fixed by base name and locale, so that lookups never throw: a missing
 * bundle or key yields the key itself, and a failed key lookup is logged to standard output.
 * getTitle works like getString but pads the text when the locale's language is not English.
 */
package com.dravaza.ut.resource;

import java.util.Locale;
import java.util.ResourceBundle;

public class DBAResourceBundle {
	public ResourceBundle res = null;
	Locale locale=null;
	String resource;
	public DBAResourceBundle(String resource,Locale locale) {
		try{
			this.locale=locale;
			this.resource=resource;
		    res = ResourceBundle.getBundle(resource, locale);
		}catch (Exception e){
			System.out.println("Can't get resource file "+resource+" "+locale.toString());
		}
	}
	
	public String getString(String key){
		// A bundle that failed to load in the constructor leaves res null, so every key comes back
		// unchanged.
		if (res==null)return key;
		String str="";
		try {
			str = res.getString(key);
		}catch(Exception e) {
			System.out.println("get \""+key+"\" resource from "+resource+" "+locale.toString()+" file : "+e.getMessage());
			str=key;
		}
		return str;
	}

	public String getTitle(String key){
		if (res==null)return key;
		String str="";
		try {
 		    str = res.getString(key);
 		    // titles are padded with spaces for non-English locales
 		    if (!locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))str=" "+str+" ";  
		}catch(Exception e) {
			System.out.println("get \""+key+"\" resource failed: "+e.getMessage());
			str=key;
		}
		return str;
	}	
}
