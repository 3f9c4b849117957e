package com.dravaza.ut;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

/**
 * A text config file of "[NAME]" sections, held as its lines; deleteSubject and addLines save the
 * file at once.
 */
public class IniFile {
    private File file;
    private Vector lines = new Vector();

    /**
     * A relative name is found in the config folder, as JdmConfig.filePath gives it. With write
     * true the file is created when it is missing.
     */
    public IniFile( String filename, boolean write ) {
        file = new File( new JdmConfig().filePath( filename ) );
        try {
            if( file.exists() ) lines.addAll( Files.readAllLines( file.toPath() ) );
            else if( write ) file.createNewFile();
        } catch( IOException e ) {
            // A read failure is only printed, and the object then holds no lines.
            System.out.println( "Error reading " + filename + ": " + e.getMessage() );
        }
    }

    /**
     * The section's lines, its "[NAME]" line first; empty when the section is absent.
     */
    public Vector getLines( String subject ) {
        Vector v = new Vector();
        int start = find( subject );
        if( start >= 0 ) v.addAll( lines.subList( start, end( start ) ) );
        return v;
    }

    public void deleteSubject( String subject ) {
        int start = find( subject );
        // Nothing is written when the section is absent.
        if( start < 0 ) return;
        // Removes only the first section with this name: its header through the line before the
        // next "[".
        lines.subList( start, end( start ) ).clear();
        save();
    }

    public void addLines( Vector v ) {
        // New lines go after the last section.
        lines.addAll( v );
        save();
    }

    private int find( String subject ) {
        for( int i = 0; i < lines.size(); i++ )
            if( ((String)lines.elementAt( i )).trim().equalsIgnoreCase( "[" + subject + "]" ) ) return i;
        return -1;
    }

    private int end( int start ) {
        int i = start + 1;
        while( i < lines.size() && !((String)lines.elementAt( i )).trim().startsWith( "[" ) ) i++;
        return i;
    }

    private void save() {
        try {
            // Rewrites the whole file from the held lines.
            Files.write( file.toPath(), lines );
        } catch( IOException e ) {
            System.out.println( "Error writing " + file + ": " + e.getMessage() );
        }
    }
}
