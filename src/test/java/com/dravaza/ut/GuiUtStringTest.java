/*
 * Checks the GuiUt string helpers: SQL identifier quoting, trimming trailing white space, doubling
 * single quotes, and filling "%" placeholders.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class GuiUtStringTest {
    @Test
    void getIDStringQuotesAllButPlainIdentifiers() {
        assertEquals("EMP_1", GuiUt.getIDString("EMP_1"));
        assertEquals("\"my table\"", GuiUt.getIDString("my table"));
        assertEquals("\"1st\"", GuiUt.getIDString("1st"));
        assertEquals("\"a\"\"b\"", GuiUt.getIDString("a\"b"));
    }

    @Test
    void rightTrimAndSingleQuoteHandle() {
        assertEquals("  ab", GuiUt.rightTrim("  ab \t\n"));
        assertNull(GuiUt.rightTrim(null));
        // singleQuoteHandle drops the trailing spaces and doubles each single quote.
        assertEquals("O''Neil''s", GuiUt.singleQuoteHandle("O'Neil's  "));
    }

    @Test
    void mapStringForPropertyFillsPlaceholders() {
        // With no "%" in the pattern, the value is appended after one space.
        assertEquals("Open x", GuiUt.mapStringForProperty("Open", "x", false));
        // The two-argument form pads the value with a space on each side; passing false leaves the
        // padding out.
        assertEquals("File  a  missing", GuiUt.mapStringForProperty("File % missing", "a"));
        assertEquals("File a missing", GuiUt.mapStringForProperty("File % missing", "a", false));
        assertEquals("a", GuiUt.mapStringForProperty(null, "a"));
        Vector v = new Vector();
        v.add("a");
        v.add("b");
        // Each "%" takes the next value in order, from a Vector or an array alike.
        assertEquals(" a  and  b ", GuiUt.mapStringForProperty("% and %", v));
        assertEquals(" a  and  b ", GuiUt.mapStringForProperty("% and %", new String[] {"a", "b"}));
    }
}
