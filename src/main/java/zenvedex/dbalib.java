/*
 * Declares native methods backed by the dmjdbaut library, which the constructor loads. Most of
 * them return an int. Their parameters are primitive values and byte, int or long arrays, which
 * the native side can fill as outputs, as XMLTransferMap does with the buffer it passes to
 * utErrTable. An instance must be created before any call so that the library is loaded; if
 * loading fails, a native call later throws UnsatisfiedLinkError.
 */
package zenvedex;

public class dbalib {
  public native int utErrTable(byte[] erruserlib,byte[] resource);
  public native int utInstDir(byte[] dir);
  public native int utchkid(byte[] id,int lc);
  public native int procGetPara(int[] handle,byte[] keyword,byte[] aValue,int aType,int aVlen);
  public native int procGetParaAdrArray(int[] handle,byte[] keyword,byte[] aAdrArr,int[] aPortArr);
  public native int procGetParaFile(int[] handle,byte[] keyword,byte[] aFileName,int[] aPageNum);
  public native int procGetParaInt(int[] handle,byte[] keyword,int[] aVal,int aType);
  public native int procGetParaLong(int[] handle,byte[] keyword,long[] aVal,int aType);
  public native int procInsert(int[] handle,byte[] keyword,byte[] aValue,int aType,int aVlen);
  public native int procInsertFile(int[] handle,byte[] keyword,byte[] aFileName,int aPageNum,int aType);
  public native int procInsertInt(int[] handle,byte[] keyword,int aVal,int aType);
  public native int procFileScan(byte[] fileName,byte[] sections,int[] count);
  public native int procFilePath(byte[] fileName,byte[] filePath);
  public native int procFileOpen(int[] handle,byte[] handleBuf,byte[] fileName,byte[] section , byte[] mode);
  public native int procFileClose(int[] handle);
  public native int procCreate(byte[] fileName,byte[] section);
  public native int procDelete(int[] handle, byte[] keyword, int itemNo);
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
  public native int getFormatBackupName(byte[] dbname,int dblength,int backupId,byte[] inputName,byte[] bkname,int fullBackupCount);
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
   * System.loadLibrary searches java.library.path for the platform's file for dmjdbaut;
   * constructing again within the same class loader does not fail.
   */
  public dbalib(){
	try{
	    System.loadLibrary("dmjdbaut");
	}catch (UnsatisfiedLinkError e ){
	    // The error is printed with the search path but not rethrown, so construction still
	    // succeeds without the library.
	    System.out.println("java.library.path="+System.getProperty("java.library.path"));
	    System.out.println("error loadlibrary dmjdbaut =" + e.getMessage());
	}	    
  }
}
