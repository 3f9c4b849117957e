package zenvedex;

public class dbalib {
  public native int utErrTable(byte[] erruserlib,byte[] resource);
  public native int utInstDir(byte[] dir);
  public native int utchkid(byte[] id,int lc);
  public native int procGetPara(int[] xooHnd,byte[] kStr,byte[] aValue,int aVlen,int aType);
  public native int procGetParaAdrArray(int[] xooHnd,byte[] kStr,byte[] aAdrArr,int[] aCnt);
  public native int procGetParaFile(int[] xooHnd,byte[] kStr,byte[] aFileName,int[] aFnLen);
  public native int procGetParaInt(int[] xooHnd,byte[] kStr,int[] aVal,int aType);
  public native int procGetParaLong(int[] xooHnd,byte[] kStr,long[] aVal,int aType);
  public native int procInsert(int[] xooHnd,byte[] kStr,byte[] aValue,int aVlen,int aType);
  public native int procInsertFile(int[] xooHnd,byte[] kStr,byte[] aFileName,int aFnLen,int aType);
  public native int procInsertInt(int[] xooHnd,byte[] kStr,int aVal,int aType);
  public native int procFileScan(byte[] dirPath,byte[] fileName,int[] xooHnd);
  public native int procFilePath(byte[] dirName,byte[] dirPath);
  public native int procFileOpen(int[] xooHnd,byte[] tmpFileName,byte[] adrStr,byte[] serviceName , byte[] listenerName);
  public native int procFileClose(int[] xooHnd);
  public native int procCreate(byte[] kStr,byte[] mode);
  public native int procDelete(int[] xooHnd, byte[] procName, int key);
  public native void CFolderDialog(byte[] Title,byte[] Path);
  public native int OpenBackupHistory(int[] prf,byte[] xid,byte[] dbname, byte[] host);
  public native int CloseBackupHistory(int[] prf);
  
  public native int SetBackupData(int[] prf,int rev,int vno,byte[] wTime,byte[] backupset, byte[] desc,int dirInfo);
  public native int GetFullBackupData(int[] prf,int vno,byte[] wTime,byte[] backupset, byte[] desc);
  public native int GetIncBackupData(int[] prf,int vno,byte[] wTime,byte[] backupset, byte[] desc);
  public native int GetFullBackupList(int[] prf,int[] vno);
  public native int GetFullBackupListInfo(int[] prf,int vno,byte[]wTime);
  public native int BackupHistoryFilePath(byte[] path,byte[] xid, byte[] dbname, byte[] host);
  
  public native void ByteArrayToInt(int[] n,byte[] bArr);
  public native int utMailTest(byte[] tolist,byte[] cclist,byte[]subject,byte[]message);
  public native int getFormatBackupName(byte[] format,int dtype,int bver,byte[] host,byte[] dbname,int vno);
  public native int utTimeToStr(int wTime,byte[] wtimeStr);
  public native int IntToTimeStr(int time,byte[] timeStr);
  public native int TimeStrToInt(int[] time,byte[] timeStr);
  public native int IntervalToTimeStr(int intervalTime,byte[] intervalTimeStr);
  public native int TimeStrToInterval(int[] intervalTime,byte[] intervalTimeStr);
  public native int utSplitStr2StrArray(byte[] st,int[] cnt,byte[] delStr,int[] maxlen);
  public native int getLicLCode();
  public native void initDbcsMap(int pl_flag);
  public native void getXID(byte[] xid,int dblock,int dbFail,int autocode,byte[] serial);
  /**
   * A failed load is only logged, so the object is still built and the first native call fails
   * instead.
   */
  public dbalib(){
	try{
	    System.loadLibrary("dmjdbaut");
	}catch (UnsatisfiedLinkError e ){
	    System.out.println("java.library.path="+System.getProperty("java.library.path"));
	    System.out.println("error loadlibrary dmjdbaut =" + e.getMessage());
	}	    
  }
}
