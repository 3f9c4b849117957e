package com.dravaza.ut;

public class String_array {
    static final int LEN_FNAME = 256;
    public String[] content;

    public String_array( String[] value ) {
        content = value;
    }

    /**
     * Empty entries are skipped and the rest are joined with commas, so {"a", "", "b"} gives
     * "a,b".
     */
    public String toString() {
        String str = "";

        for( int i = 0; i < content.length; i++ )
            if( content[ i ].length() == 0 );
            else if( str.length() == 0 )
                str = content[ i ];
            else
                str += "," + content[ i ];

        return str;
    }

    /**
     * Each entry goes into its own zero-padded 256-byte slot. An empty array gives null.
     */
    public byte[] toBytes() {
        int size = content.length;
        if( size == 0 ) return null;

        byte buffer[] = new byte[ size * LEN_FNAME ];

        for( int i = 0; i < size; i++ ) {
            byte[] ba = content[ i ].getBytes();
            try {
                // The copy stops at the end of the entry or of its slot, and the bounds exception
                // that ends a short entry is swallowed on purpose.
                for( int j = 0; j < LEN_FNAME; j++ )
                    buffer[ i * LEN_FNAME + j ] = ba[ j ];
            } catch( ArrayIndexOutOfBoundsException e ) {
            }
        }
        return buffer;
    }

    public int sizeInByte() {
        int size = content.length;
        return size * LEN_FNAME;
    }

    public int size() {
        return content.length;
    }
}
