/*
 * Stateless helpers for moving bytes between arrays, streams and files, plus random names, date
 * text and file extensions. The two file writers build their names from randomTool, while
 * getBytesFromFile and inputConvertOutPutStream each read a whole source into one byte array. No
 * fields are shared, so any instance can be used from anywhere.
 */
package com.garretor.bdfs.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CommonUtil {

	public String byteArrayToFile(byte[] byteArray,String path,String suffix) throws Exception{
		
		// The path is joined by plain concatenation, so it must end with a separator; for path
		// "/tmp/" and suffix "jpg" the result is /tmp/ plus 32 hex characters plus "_1.jpg". The
		// finally block closes the stream even when the write fails.
		String tempString = path+randomTool()+"_1."+suffix;
		
		FileOutputStream os = new FileOutputStream(tempString);

		try {
			os.write(byteArray);
		} finally {
			os.close();
		}
		
		return tempString;
	}
	
	public List<String> byteListToFile(List<byte[]> byteList,String path,String suffix) throws Exception{
		
		List<String> fileFullPath = new ArrayList<String>();
		
		FileOutputStream os = null;
		
		int j = byteList.size();
		
		for(int i = 0;i<j;i++){
			
			// Each entry gets its own random name and a 1-based index, so the third entry ends in
			// "_3." plus the suffix; if a write throws, files already written remain and the loop
			// stops.
			String tempFullPathFile = path+randomTool()+"_"+(i+1)+"."+suffix;
			
			os = new FileOutputStream(tempFullPathFile);
			
			try {
				os.write(byteList.get(i));
			} finally {
				os.close();
			}
			
			fileFullPath.add(tempFullPathFile);
		}
		
		return fileFullPath;
	}
	
	public ByteArrayOutputStream byteArrayToOutPutStream(
			byte[] byteArray) throws Exception{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		
		// Writes byte by byte, so the returned stream holds its own copy of the array's contents.
		for(int i = 0;i < byteArray.length;i++){
			
			baos.write(byteArray[i]);
		}
		
		return baos;
	}

	public byte[] getBytesFromFile(File file) throws IOException {
	    
		InputStream is = new FileInputStream(file);

	    try {
	    long length = file.length();
	    
	    // Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot fit
	    // and is rejected before allocation.
	    if (length > Integer.MAX_VALUE) {
	    	
	        throw new IOException("File is to large "+file.getName());
	    }
	    // Create the byte array to hold the data
	    byte[] bytes = new byte[(int)length];

	    int offset = 0;
	    
	    int numRead = 0;
	    
	    // read may return fewer bytes than asked, so the loop keeps filling from offset until the
	    // array is full or read returns -1 at end of stream.
	    while (offset < bytes.length
	           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	        
	    	offset += numRead;
	    }

	    // Hitting end of stream early, for example when the file shrank after length() was taken,
	    // leaves offset short and raises this error instead of returning a partly filled array.
	    if (offset < bytes.length) {
	        throw new IOException("Could not completely read file "+file.getName());
	    }

	    return bytes;
	    } finally {
	    	is.close();
	    }
	}

	
	public String randomTool(){
		
		String randomString = "";
		
		UUID uuid = UUID.randomUUID();
		
		// A UUID's 36-character text has four hyphens; removing them leaves 32 hex characters,
		// used as a file name base that is unlikely to repeat.
		randomString = uuid.toString().trim().replaceAll("-", "");
		
		return randomString;
		
	}
	
	public String dateFormate(Date date) throws Exception{
		
		String dateStr = "";
		
		// A new formatter per call, because SimpleDateFormat keeps internal state and cannot be
		// shared safely across threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		if(date == null){
			
			System.out.println("date formate null happened.");
			
			throw new Exception("Formate NULL value was happened.");
		}
		
		dateStr=df.format(date);
		
		return dateStr;
	}
	
	public byte[] inputConvertOutPutStream(InputStream is) throws Exception{  
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        
	    int iLength = 1024;  
	        
	    byte[] buff = new byte[iLength];  
	        
	    int bytesRead = 0;  
	        
	    // Reads 1024-byte chunks until -1 and copies only the bytesRead actually filled; the input
	    // stream is left open for the caller to close.
	    while ((bytesRead = is.read(buff)) != -1) {  
	            
	        baos.write(buff, 0, bytesRead);  
	    }  
	        
	    return baos.toByteArray();  
	}  
	
	public String extNameGetter(String filePath) throws Exception{
		
		filePath = new File(filePath).getName();		// the dot must be in the file name, not a folder
		int nPos = filePath.lastIndexOf('.');
		
		// nPos > 0 rejects names with no dot (-1) or only a leading dot such as ".bashrc", and the
		// length check allows at most six characters after the dot. For "photo.jpeg", 10 minus 5
		// is 5, so "jpeg" is returned; "a.archive1" gives 10 minus 1 = 9 and throws.
		if(nPos > 0 && (filePath.length() - nPos) <= 7) {
			
			return filePath.substring(nPos +1);
		}else{
			
			throw new Exception("Via filePath to get the extName occ error or " 
					+ "exception,and pls check the extName length less than 6");
		}
	}
	
	private FileInputStream ReadFile1(String filePath) throws Exception {
		
		FileInputStream fis = null;
		
		try {
			
			fis = new FileInputStream(filePath);
			
			byte[] data = new byte[1024];
			
			int i = 0;

			int n = fis.read();

			while (n != -1) {
				
				data[i] = (byte) n;
				
				i++;
				
				n = fis.read();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally {
			
			fis.close();
		}
		
		return fis;
	}
}
