/*
 * Holds a file name, a page number and an optional logical name for JdmConfig.getPara and
 * insertPara; toString joins fname and pagenum with a space.
 */
package com.dravaza.ut;

public class Logical_file {
    public String fname;
    public int pagenum;
    public String logical_name;

    public Logical_file( String fname, int pagenum ) {
        this( null, fname, pagenum );
    }

    public Logical_file( String logical_name, String fname, int pagenum ) {
        this.logical_name = logical_name;
        this.fname = fname;
        this.pagenum = pagenum;
    }

    public String toString() {
        return ( fname + " " + pagenum);
    }
}
