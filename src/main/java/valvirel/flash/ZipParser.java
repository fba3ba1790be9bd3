/*
 * Indexes a ZIP archive's file entries by name when constructed and decodes entries as bitmaps on
 * request; destroy releases the index and the archive. When the path is missing, unreadable or not
 * a valid archive, zipFile stays null and every lookup returns null.
 */
package valvirel.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipParser{

	public final ZipFile zipFile;
	/**
	 * Maps entry names to entries; directories are left out, so looking up a folder name gives
	 * null.
	 */
	public final HashMap<String,ZipEntry>map=new HashMap<String,ZipEntry>();

	public ZipParser(Context context,String zipPath){
		File zip=new File(zipPath);
		if(!zip.exists()||!zip.isFile()||!zip.canRead()){
			this.zipFile=null;
			return;
		}
		ZipFile z=null;
		try{
			z=new ZipFile(zip);
		}catch(Exception e){}
		zipFile=z;
		//如果加载Zip失败
		if(zipFile==null)return;
		Enumeration<?>en=zipFile.entries();
		while(en.hasMoreElements()){
			try{
				ZipEntry entry=(ZipEntry)en.nextElement();
				String filename=entry.getName();
				if(filename!=null&&!entry.isDirectory()){
					map.put(filename,entry);
				}
			}catch(Exception e){}
		}
	}//end public ZipParser

	public Bitmap getBitmap(String filename){
		Bitmap bitmap=null;
		InputStream in=null;
		try{
			ZipEntry entry=null;
			if(zipFile!=null&&filename!=null){
				entry=map.get(filename);
			}
			//如果其中一个为空
			if(entry==null){
				bitmap=null;
			}else{
				// The whole entry is copied into memory in chunks of up to 1 MB before decoding; a
				// missing entry, a read error or undecodable data gives null.
				in=zipFile.getInputStream(entry);
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				byte[] buffer=new byte[1024*1024];
				int realLength;
				while((realLength=in.read(buffer))>0){
					out.write(buffer,0,realLength);
				}//end while
				byte[] data=out.toByteArray();
				in.close();
				out.close();
				return BitmapFactory.decodeByteArray(data,0,data.length);
			}//end if
		}catch(Exception e){
			bitmap=null;
			try{if(in!=null)in.close();}catch(Exception x){}
		}//end try catch
		return bitmap;
	}//end public Bitmap getBitmap

	/**
	 * After destroy the map is empty, so getBitmap returns null for every name.
	 */
	public void destroy(){
		this.map.clear();
		if(this.zipFile!=null){
			try{
				this.zipFile.close();
			}catch(Exception e){}
		}//end if
	}//end public void destroy
}//end public class ZipParser
