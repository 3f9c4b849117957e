/*
 * Wraps native config-file routines from dbalib so Java code can read and write named sections of
 * an INI-style database configuration file. A caller opens one section with fileOpen, which stores
 * a native handle in the instance, reads or writes parameters through getPara, insertPara and
 * procDelete, and releases the handle with fileClose. Those three methods return null or -1 while
 * no handle is open. A static flag shared by all instances allows only one "r+" open at a time,
 * and the local host name and IP are cached statically so a section's server address can be
 * checked against this machine.
 */
package com.dravaza.ut;

import zenvedex.dbalib;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class JdmConfig {
    /**
     * Every configuration operation in this class goes through this native routine object.
     */
    dbalib cfun = new dbalib();
    /**
     * Two-int native handle filled by fileOpen and reset to null by fileClose; a non-null value is
     * the only sign that a section is open.
     */
    int[] handle = null;

    /**
     * Slot width in bytes for file names exchanged as fixed-width buffers, so an 8-entry name
     * array takes 2048 bytes.
     */
    static final int LEN_FNAME = 256;

    //the first call is by constructe(), and from then on, always take the info from dm_config    
    public static String localHostName = null;
    public static String localIpAddress = null;

    //write lock flag, shared by all instances
    public static boolean isFileLock = false;
    //whether this instance's open handle holds the write lock
    boolean holdsFileLock = false;

    /**
     * The host lookup runs only while both cached values are null, so a failed lookup is tried
     * again by the next construction.
     */
    public JdmConfig() {
        if (localHostName == null && localIpAddress == null)
            initialLocalHostInfo();
    }

    /**
     * Copies the lines of section subjectname from source_file into dest_file. It returns -1 when
     * the source section yields no lines, leaving the destination untouched, and 0 otherwise.
     */
    synchronized public int restoreSection( String source_file, String dest_file, String subjectname, boolean replace ) {

        //the same name file, and replace all section means don't do anything about that
        if( replace == true && source_file.equals( dest_file ) ) return 0;

        IniFile s = new IniFile( source_file, false );
        IniFile d = new IniFile( dest_file, true );

        Vector v = s.getLines( subjectname );

        if( v.size() == 0 ) return -1;

        // When replace is false, the existing destination section is removed before the source
        // lines are appended.
        if( replace == false ) d.deleteSubject( subjectname );

        d.addLines( v );

        return 0;
    }

    synchronized public String getDBDir( String filename, String dbname ) {

        if( dbname == null ) return "";

        // The section is opened read-only just long enough to read DB_DBDIR; type 4096 has no case
        // of its own and goes through getPara's default string branch.
        int rc = fileOpen( filename, dbname, "r" );
        if( rc != 0 ) return "";

        String dir = (String)getPara( "DB_DBDIR", 4096 );
        fileClose();

        // A null here means the native read failed.
        if( dir == null || dir.length() <= 0 ) return "";
        return dir;
    }

    //if not found, then return SYSADM user name
    synchronized public String getDefaultUser( String filename, String dbname ) {
        // A failed open, a failed read or an empty value all fall back to SYSADM.
        int rc = fileOpen( filename, dbname, "r" );
        if( rc != 0 ) return "SYSADM";

        String user = (String)getPara( "DB_USRID", 4096 );
        fileClose();

        if( user == null || user.length() <= 0 ) return "SYSADM";
        return user;
    }

    synchronized public Vector getDatabaseNames( String filename, boolean onlylocalhost ) {
        return getDatabaseNames( filename, onlylocalhost, false );
    }

    /**
     * Builds the sorted, duplicate-free list of section names in filename. It can also drop
     * sections whose server is not this host, or that have no server address. Each of those checks
     * reopens the file through a fresh instance, so the work grows with the number of sections.
     */
    synchronized public Vector getDatabaseNames( String filename, boolean onlylocalhost, boolean noInstallServer ) {

        Vector v = fileScan( filename );

        //the file is missing or empty
        if( v == null )
            return new Vector();

        int i = 0;
        int j = -1;
        String current = "";
        // i advances only when the current name is kept. A removal shifts the next name into slot
        // i, and the next pass examines it.
        while( i < v.size() ) {

            current = (String)v.elementAt( i );

            // Filters run before the duplicate pass, so a dropped name's later copies are tested
            // again when they reach slot i. Duplicates are searched from i+1 onward, so any match
            // index is above zero.
            if( onlylocalhost && isLocalHost( filename, current ) == false ) {
                v.removeElementAt( i );
                continue;
            }

            if( noInstallServer && isTerminalServer( filename, current ) == true ) {
                v.removeElementAt( i );
                continue;
            }

            //delete the duplicate element in the vector
            while( (j = v.indexOf( current, i + 1 )) > 0 )
                v.removeElementAt( j );

            i++;
        }

        //v order by asc
        String next = null;
        // Bubble sort with a case-insensitive comparison: each outer pass moves the largest
        // remaining name up to index x-1. For example, ["beta","Alpha"] swaps once to become
        // ["Alpha","beta"].
        for( int x = v.size(); x >= 1; x-- ) {
            for( int y = 1; y < x; y++ ) {
                String previous = (String)v.elementAt( y - 1 );
                next = (String)v.elementAt( y );
                if( previous.compareToIgnoreCase( next ) > 0 ) {
                    v.setElementAt( next, y - 1 );
                    v.setElementAt( previous, y );
                }
            }
        }

        return v;
    }

    public void initialLocalHostInfo() {
        try {
            InetAddress ia = InetAddress.getLocalHost(); 
            String temp = ia.toString();

            int startSlash = temp.indexOf( "/" );
            int end = temp.length();
            if( startSlash > 0 ) {
                localHostName = temp.substring( 0, startSlash );
                localIpAddress = temp.substring( startSlash + 1, end );
            } else {
                int startdot = temp.indexOf( "." );
                if( startdot > 0 ) {
                    localHostName = "";
                    localIpAddress = temp;
                } else {
                    localHostName = temp;
                    localIpAddress = "";
                }
            }
        } catch( UnknownHostException uhe ) {
            System.out.println( uhe.getMessage() );
        }
    }

    /**
     * Checks the section in the default file dmconfig.ini.
     */
    synchronized public boolean isLocalHost( String dbname ) {
        return isLocalHost( "dmconfig.ini", dbname );
    }

    synchronized public boolean isLocalHost( String filename, String dbname ) {

        JdmConfig config = new JdmConfig();
        int rc = config.fileOpen( filename, dbname, "r" );
        if( rc != 0 ) return false;

        String svr_address = (String)config.getPara( "DB_SVADR", 4096 );

        config.fileClose();

        if( svr_address != null &&
            svr_address.equalsIgnoreCase( localHostName ) == false &&
            svr_address.equalsIgnoreCase( localIpAddress ) == false &&
            svr_address.equalsIgnoreCase( "127.0.0.1" ) == false ) return false;

        return true;
    }

    synchronized public boolean isTerminalServer( String dbname ) {
        return isTerminalServer( "dmconfig.ini", dbname );
    }

    /**
     * Returns false only when the section opens and has a non-empty DB_SVADR. A section that fails
     * to open counts as a terminal server, so getDatabaseNames with noInstallServer also drops
     * unreadable sections.
     */
    synchronized public boolean isTerminalServer( String filename, String dbname ) {

        JdmConfig config = new JdmConfig();
        int rc = config.fileOpen( filename, dbname, "r" );
        if( rc != 0 ) return true;

        String svr_address = (String)config.getPara( "DB_SVADR", 4096 );
        config.fileClose();

        //a configured server address means it is not a terminal server
        if( svr_address != null && svr_address.length() > 0 ) {
            return false;
        }

        return true;
    }

    /**
     * The native call fills a 2048-byte buffer, and trim strips the trailing zero padding along
     * with surrounding spaces.
     */
    synchronized public String filePath( String filename ) {
        byte filepath[] = new byte[ 2048 ];
        cfun.procFilePath( filename.getBytes(), filepath );
        return new String( filepath ).trim();
    }

    /**
     * Returns the section names of filename, or null when the native scan fails or finds none.
     * Names arrive in 32-byte slots. If the count exactly fills the buffer, capacity is multiplied
     * by ten and the scan is repeated: 100 names in a 100-slot buffer triggers a retry with 1000
     * slots.
     */
    synchronized public Vector fileScan( String filename ) {
        int count[] = new int[ 1 ];
        byte sections[] = null;
        int e = 100;
        int rc = 0;

        while( true ) {
            count[ 0 ] = e;
            sections = new byte[ e * 32 ];
            rc = cfun.procFileScan( filename.getBytes(), sections, count );
            if( rc != 0 ) return null;
            if( count[ 0 ] == 0 ) return null;//config file maybe empty
            if( count[ 0 ] == e ) e *= 10;
            else break;
        }

        Vector v = new Vector();

        for( int i = 0; i < count[ 0 ]; i++ ) {
            String name = new String( sections, i * 32, 32 );
            v.addElement( name.trim() );
        }

        return v;
    }

    /**
     * A non-zero native code is printed and passed back to the caller.
     */
    synchronized public int create( String filename, String dbname ) {
        int rc = cfun.procCreate( filename.getBytes(), dbname.getBytes() );
        if( rc != 0 ) System.out.println( "Error procCreate new section " + dbname + " in config file " + filename );
        return rc;
    }

    /**
     * A fresh handle array is allocated on every call, so an unclosed earlier handle is dropped
     * from this instance. An "r+" open is refused with -1 while any instance holds the write flag.
     * A successful "r+" open sets both the shared flag and this instance's ownership mark. Other
     * options never touch the flag.
     */
    synchronized public int fileOpen( String filename, String dbname, String options ) {
        handle = new int[ 2 ];
        byte[] hBuf = new byte[ 2048 ];

        int rc;
        // The flag is checked and set under the class lock, which all instances share.
        synchronized( JdmConfig.class ) {
            //isFileLock is a flag for write lock
            if( options.equals( "r+" ) && isFileLock == true ) return -1;

            rc = cfun.procFileOpen( handle, hBuf, filename.getBytes(), dbname.getBytes(), options.getBytes() );
            if( rc != 0 ) System.out.println( "Error procFileOpen section " + dbname + " in config file " + filename );
            else if( options.equals( "r+" ) ) isFileLock = holdsFileLock = true;
        }

        return rc;
    }

    synchronized public Object getPara( String variable, int type ) {
        return getPara( variable, type, 0 );
    }

    /**
     * Reads one parameter from the open section, choosing the native call and result class by type
     * code. 36864 gives a Logical_file, 45056 a Long, 37120 an Address_array of eight address/port
     * pairs, and 53504 a String_array of eight names. 40960 gives a Boolean, 8192 and 50176 an
     * Integer. 51200, 49152, 49408, 49664 and any other code give a trimmed String. Any non-zero
     * native code yields null.
     */
    synchronized public Object getPara( String variable, int type, int size ) {
        if( handle == null ) {
            System.out.println( "handle is null, fileOpen is required." );
            return null;
        }

        Object value = null;
        int rc = 0;

        switch( type ) {
        case 36864:
            byte[] fname = new byte[ LEN_FNAME ];
            int pagenum[] = new int[ 1 ];
            rc = cfun.procGetParaFile( handle, variable.getBytes(), fname, pagenum );
            // The name comes back in a fixed 256-byte buffer, and trim drops its padding.
            if( rc == 0 ) value = new Logical_file( variable, new String( fname, 0, LEN_FNAME ).trim(), pagenum[ 0 ] );
            break;
        case 45056:
            long[] l_number = new long[ 1 ];
            rc = cfun.procGetParaLong( handle, variable.getBytes(), l_number, type );
            if( rc == 0 ) value = new Long( l_number[ 0 ] );
            break;
        case 37120:
            // Eight 256-byte address slots, each paired with one entry of portnum.
            byte address[] = new byte[ 8 * 256 ];
            int portnum[] = new int[ 8 ];
            rc = cfun.procGetParaAdrArray( handle, variable.getBytes(), address, portnum );
            if( rc == 0 ) {
                String[] addr = new String[ 8 ];
                for( int i = 0; i < 8; i++ )
                    addr[ i ] = new String( address, 256 * i, 256 ).trim();
                value = new Address_array( addr, portnum );
            }
            break;
        case 53504:
            // The caller's size is ignored here and replaced by the fixed layout of eight 256-byte
            // slots.
            size = LEN_FNAME * 8; //Array size each:LEN_FNAME,maxSize:8
            byte j_buf[] = new byte[ size ];
            rc = cfun.procGetPara( handle, variable.getBytes(), j_buf, type, size );
            if( rc == 0 ) {
                String[] files = new String[ 8 ];
                for( int i = 0; i < 8; i++ )
                    files[ i ] = new String( j_buf, LEN_FNAME * i, LEN_FNAME ).trim();
                value = new String_array( files );
            }
            break;
        case 51200:
            // Without a positive size, this type reads into a 1024-byte buffer.
            if( size <= 0 ) size = 1024;
            byte r_buf[] = new byte[ size ];
            rc = cfun.procGetPara( handle, variable.getBytes(), r_buf, type, size );
            if( rc == 0 ) value = new String( r_buf, 0, size ).trim();
            break;
        case 49152:
        case 49408:
        case 49664:
            // Without a positive size, these three codes read into a 256-byte buffer.
            if( size <= 0 ) size = 256;
            byte[] dbf = new byte[ size ];
            rc = cfun.procGetPara( handle, variable.getBytes(), dbf, type, size );
            if( rc == 0 ) value = new String( dbf, 0, size ).trim();
            break;
        case 8192:
        case 40960:
        case 50176:
            int[] i_number = new int[ 1 ];
            rc = cfun.procGetParaInt( handle, variable.getBytes(), i_number, type );
            if( rc == 0 ) {
                // An int read for code 40960 becomes true only when it equals 1.
                if( type == 8192 || type == 50176 ) value = new Integer( i_number[ 0 ] );
                else if( type == 40960 ) value = new Boolean( i_number[ 0 ] == 1 );
            }
            break;
        default:

            if( size <= 0 ) size = 1024;
            byte buff[] = new byte[ size ];
            // Unknown codes are read as type 4096 strings.
            rc = cfun.procGetPara( handle, variable.getBytes(), buff, 4096, size );
            if( rc == 0 ) value = new String( buff, 0, size ).trim();
            break;
        }

        if( rc != 0 ) {
            return null;
        }

        return value;
    }

    /**
     * The handle is cleared even when the native close reports an error, so later getPara and
     * insertPara calls refuse work. Calling this with no open section passes a null handle to the
     * native routine.
     */
    synchronized public int fileClose() {
        int rc = cfun.procFileClose( handle );

        handle = null;

        // Only the close of the handle that took the shared write flag clears it.
        if( holdsFileLock ) {
            synchronized( JdmConfig.class ) {
                isFileLock = holdsFileLock = false;
            }
        }

        return rc;
    }

    /**
     * Writes one parameter into the open section, and the type picks the conversion. 8192 parses
     * value's text as an int, so non-numeric text throws NumberFormatException. 40960 stores a
     * Boolean as 1 or 0 under type 8192. 36864 expects a Logical_file. 53504 packs a String_array
     * into 256-byte slots and sends its entry count. Any other type stores value's text bytes. A
     * 53504 value that is not a String_array writes nothing and returns 0.
     */
    synchronized public int insertPara( String variable, Object value, int type ) {

        int rc = 0;

        if( handle == null ) {
            System.out.println( "handle is null, fileOpen is required." );
            return-1;
        }
        switch( type ) {
        case 8192:
            int i_value = new Integer( value.toString() ).intValue();
            rc = cfun.procInsertInt( handle, variable.getBytes(), i_value, type );
            break;

        case 40960:
            int b_value = ((Boolean)value).booleanValue() ? 1 : 0;
            rc = cfun.procInsertInt( handle, variable.getBytes(), b_value, 8192 );
            break;

        case 36864:
            String fname = ((Logical_file)value).fname;
            int pagenum = ((Logical_file)value).pagenum;
            rc = cfun.procInsertFile( handle, variable.getBytes(), fname.getBytes(), pagenum, type );
            break;

        case 53504:
            if( value instanceof String_array ) {
                String_array sa = (String_array)value;
                byte[] m_buff = sa.toBytes();

                rc = cfun.procInsert( handle, variable.getBytes(), m_buff, 53504, sa.size() );
            }
            break;
        default:
            String vstr = value.toString();
            byte[] buff = vstr.getBytes();
            rc = cfun.procInsert( handle, variable.getBytes(), buff, type, buff.length );
            break;
        }

        return rc;
    }

    /**
     * The native routine builds the name into a 256-byte buffer from the database name bytes and
     * their length, backupId, inputName and full_bk_cnt. A non-zero code gives null.
     */
    synchronized public String getFormatBackupName( String dbName, int backupId, String inputName, int full_bk_cnt ) {

        byte[] bkname = new byte[ LEN_FNAME ];

        byte[] db = dbName.getBytes();
        int dblength = db.length;

        int rc = cfun.getFormatBackupName( db, dblength, backupId, inputName.getBytes(), bkname, full_bk_cnt );

        if( rc == 0 ) return new String( bkname ).trim();
        return null;
    }

    /**
     * Deletes entry itemNo of variable in the open section, returning -1 when no handle is open.
     */
    synchronized public int procDelete( String variable, int itemNo ) {
        if( handle == null ) {
            return-1;
        }

        return cfun.procDelete( handle, variable.getBytes(), itemNo );
    }
}
