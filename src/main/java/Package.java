/*
 * Loads resources packed into numbered archive files, which are described by an index that init
 * reads once. The index starts with a three-byte tag and a version byte, then a shared archive
 * name prefix, a file count and, per file, its name, size, archive number and start offset. A
 * lookup finds the name in that table and copies bytes from the start offset to the end of the
 * first archive. It then continues from offset zero in each following archive until the size is
 * reached. Whole archives can be cached by path, and all state is static and shared.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.meteoroid.core.DeviceManager;

/**
 * J2me打包管理器
 */
public final class Package {
	private final static String HEAD = "jzy"; //包头标识
	private final static byte pakVersion = 0x01;//打包文件版本号
	private static boolean useCache;//读pak文件时是否使用缓存
	private static Hashtable hashtable;//pak文件缓存
	private static String[] fileNames;
	private static int[] fileSize;
	private static short[] pakIndex;//文件所在的包索引
	private static int[] fileStartIndex;//文件在包中的起始位置
	private static String pakPreName;//所有分包共有的文件前带名
	private static int fileAmount;//打包文件数量
	private static String pakPath;//分包文件的路径
		
	/**
	 * 设置是否使用缓存,关闭时丢弃已有缓存
	 * @param use
	 */
	public static void setUseCache(boolean use){
		useCache=use;
		if(!useCache){
			hashtable=null;
		}
	}
	
	/**
	 * 清空并释放缓存,不使用缓存时此方法没有任何作用
	 */
	public static void clearCache(){
		if(hashtable!=null){
			hashtable.clear();
			hashtable=null;
		}
	}
	
	/**
	 * 初始化打包管理器
	 * @param pakListPath
	 * @return 返回真表示初始化成功
	 */
	public static boolean init(String pakListPath){
		boolean success=false;
		try {
			InputStream is= DeviceManager.device.getResourceAsStream(pakListPath);
			if(is!=null){
				DataInputStream dis=new DataInputStream(is);
				byte[] head=new byte[3];
				try {
					dis.read(head);
					// A wrong tag or version leaves the tables untouched, yet success is still
					// returned once the index resource has opened.
					if(HEAD.equals(new String(head)) && pakVersion==(byte)dis.readByte()){
						//读取包前带名
						pakPreName=dis.readUTF();
						//读取打包文件数量
						fileAmount=dis.readInt();
						fileNames=new String[fileAmount];
						fileSize=new int[fileAmount];
						pakIndex=new short[fileAmount];
						fileStartIndex=new int[fileAmount];
						for(int i=0;i<fileAmount;i++){
							fileNames[i]=dis.readUTF();
							fileSize[i]=dis.readInt();
							// Masked so the archive number reads as 0 to 255.
							pakIndex[i]=(short)(dis.readByte() & 0xff);
							fileStartIndex[i]=dis.readInt();
						}//end for
						// Directory of the index path, e.g. "/res/pak.lst" gives "/res". A path
						// without '/' makes substring throw; that exception is caught by the outer
						// handler, so init returns false.
						pakPath=pakListPath.substring(0, pakListPath.lastIndexOf('/'));
					}//end if
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				success=true;
			}//end if
		} catch (Exception e) {
		}
		return success;
	}
	
	
	/**
	 * 从pak文件中读取文件字节
	 * @param file 文件路径或者文件名称描述
	 * @return 返回文件字节数据,返回空表示读取失败
	 */
	public static synchronized byte[] getFileByteFromPackage(String file){
		byte[] result = null;
		// The leading slash is dropped so "/ui/icon.png" matches the stored "ui/icon.png"; a null
		// file throws NullPointerException here.
		if(file.startsWith("/")) file=file.substring(1);
		if(fileNames!=null){	
			for(int i=0;i<fileNames.length;i++){
				if(file.equals(fileNames[i])){
					int firstPakIndex=pakIndex[i];
					int needReadLen=fileSize[i];
					int step=0;
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					while(needReadLen>0){
						// The archive name is the prefix plus the number, e.g. prefix "data",
						// first number 2 and step 1 give "/res/data3".
						String pakFilePath=pakPath+"/" + pakPreName+(firstPakIndex+step);
						byte[] pakBytes=null;
						if(useCache && hashtable!=null){
							pakBytes=(byte[])hashtable.get(pakFilePath);
						}
						if(pakBytes==null){
							pakBytes = Tools.getBytesFromFile(pakFilePath,false);
							// One missing archive returns null, dropping any bytes already
							// gathered.
							if (pakBytes == null){
								System.out.println("读取包文件"+pakFilePath+"失败");
								return result;
							}
							if(useCache){
								if(hashtable==null){
									hashtable=new Hashtable();
								}
								hashtable.put(pakFilePath, pakBytes);//加入到缓存
							}
						}//end if
						if(step==0){//第一次只读到包的末尾
							// Example: size 1000, start 900 and archive length 1200 give min(1000,
							// 300) = 300 bytes here, and the remaining 700 come from the next
							// archive.
							int readLen=(needReadLen<=(pakBytes.length - fileStartIndex[i]))?needReadLen:(pakBytes.length - fileStartIndex[i]);
							baos.write(pakBytes,fileStartIndex[i], readLen);
							needReadLen-=readLen;//剩余未读字节
						}else{
							int readLen=(needReadLen<=pakBytes.length)?needReadLen:pakBytes.length;
							baos.write(pakBytes,0, readLen);
							needReadLen-=readLen;//剩余未读字节
						}//end if
						step++;
					}//end while
					result=baos.toByteArray();
					return result;
				}//end if
			}//end for
		}//end if
		return result;
	}
	
	/**
	 * 判断文件是否存在打包文件中
	 * @param file 文件的名称，如："ui/cm/icon.png","icon.png"
	 * @return 返回真表示文件存在。
	 */
	public static boolean fileNameExist(String file){
		if(file==null) return false;
		if(file.startsWith("/")) file=file.substring(1);
		if(fileNames!=null){	
			for(int i=0;i<fileNames.length;i++){	
				if(file.equals(fileNames[i])){
					return true;
				}
			}
		}
		return false;
	}
}
