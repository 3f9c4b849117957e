/*
 * Holds parallel arrays of addresses and ports and renders the first eight entries as a
 * comma-separated list; both arrays need at least eight entries, with no null addresses.
 */
package com.dravaza.ut;

public class Address_array{
  public String address[];
  public int portnum[];
  public Address_array(String addr[], int portnum[])
  {
    this.address=addr;
    this.portnum=portnum;
  }
  public String toString()
  {
    String str="";
    for ( int i=0; i<8; i++ )
    {
      if ( address[i].length() > 0 )
      {
        if ( str.length() == 0 )
            str=address[i];
        else
        str+=","+address[i];
        if ( portnum[i] > 0 )
          str+=":"+portnum[i];
      }
    }
    return str;
  }
}
