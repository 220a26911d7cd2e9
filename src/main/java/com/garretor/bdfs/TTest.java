/*
 * Drives a FastDFS-backed file service from the console, partly through the FileOpServiceImpl
 * wrapper and partly through the FastDFS client classes directly. main builds one
 * FileOpServiceImpl and passes it into helper methods that each print a start message, call one
 * service operation, print the returned id or status, and print an end message. Downloaded bytes
 * go to byteArrayToFile, which writes them to a new file under c:/ named by randomTool, so each
 * save gets a fresh name. upload_AppendFile, appendFile and downLoadHttp bypass the wrapper and
 * get a TrackerServer or StorageClient1 from InitService. The helpers share no instance state, so
 * any of them can be called on its own.
 */
package com.garretor.bdfs;

import com.garretor.bdfs.common.CommonUtil;
import com.garretor.bdfs.common.InitService;
import com.garretor.bdfs.service.impl.FileOpServiceImpl;
import com.garretor.bdfs.service.impl.SysMonitorServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.FileInfo;
import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerServer;
import org.csource.fastdfs.test.UploadLocalFileSender;

public class TTest {
	public static void main(String[] args) {
		
		Logger logger = Logger.getLogger("src/com/garretor/dfs/property/log4j.xml");
		logger.debug("log is success");
		try {	
			// Only the download helper runs here; it fetches the stored file by its group/path id
			// and saves the bytes locally with the ".bbf" suffix.
			TTest queryTest = new TTest();
			FileOpServiceImpl fileOp = new FileOpServiceImpl();
			String extName = ".bbf";
			String ext_Name = "bbf";
			
			String localFilename = "c:/StringXML.bcf";
			String newFile = "c:/test3.bbf";	
			queryTest.downLoadFileById("group1/M00/01/95/wKgI7VIUj0cEAAAAAAAAANjaCOQ868.bbf",".bbf",fileOp);
		} catch (Exception ex) {
			// Any failure in the download or the local write is printed here instead of being
			// rethrown, so main still returns normally.
			ex.printStackTrace();
		}

	}
	
	/**
	 * 根据文件id,修改文件
	 * 
	 * @param fileContent
	 * @param newContent
	 * @param fileOp
	 * @return
	 * @throws Exception
	 */
	private int modifyByFileContentStringTest(String fileContent,String newContent,FileOpServiceImpl fileOp,String extName)throws Exception {
		System.out.println("根据文件id修改文件开始.........");
		// The service returns an int, and this method prints and returns it under the label fileId
		// without checking it.
		int fileId = fileOp.modifyByFileContentString(fileContent, newContent, extName);
		System.out.println("fileId:>>>>" + fileId);
		System.out.println("据文件id修改文件结束.........");
		return fileId;
	}
	
	
	/**
	 * 根据文件字符串上传
	 * 
	 * @param fileContent
	 * @param extName
	 * @param fileOp
	 * @return
	 * @throws Exception
	 */
	public String upLoadAppendByFileStringTest(String fileContent,String extName, FileOpServiceImpl fileOp)throws Exception {
		// The JVM default charset and file.encoding are printed before the string upload so the
		// console shows which encoding was in effect for that run.
		System.out.println("Default Charset=" + Charset.defaultCharset());
		System.out.println("file.encoding=" +System.getProperty("file.encoding"));
		System.out.println("根据文件字符串上传开始.........");
		String fileId = fileOp.upLoadAppendByFileContentString(fileContent,extName);
		System.out.println("fileId:>>>>" + fileId);
		System.out.println("根据文件字符串上传结束.........");
		
		return fileId;
	}

	
	/**
	 * 通过字节数组上传文件
	 * 
	 * @param byteArray
	 * @param extName
	 * @param fileOp
	 * @return
	 * @throws Exception
	 */
	public String uploadByFileByteArrayTest(byte[] byteArray, String extName,FileOpServiceImpl fileOp) throws Exception {
		System.out.println("根据字节数组上传开始.........");
		String fileId = fileOp.upLoadAppedByFileByteArray(byteArray, extName);
		System.out.println("fileId:>>>>" + fileId);
		System.out.println("根据字节数组上传结束.........");
		return fileId;
	}

	/**
	 * 根据输入流上传文件
	 * 
	 * @param inputStream
	 * @param fileOp
	 * @param extName
	 * @return
	 * @throws Exception
	 */
	private String uploadByStreamTest(InputStream inputStream,FileOpServiceImpl fileOp, String extName)throws Exception {
		System.out.println("根据文件流修改开始.........");
		String fileId = fileOp.uploadStream(inputStream, extName);
		System.out.println("fileId:>>>>" + fileId);
		System.out.println("根据文件流修改结束.........");
		return fileId;
	}
	/**
	 * 上传文件流
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	private String uploadFileStreamTest(String filePath,FileOpServiceImpl fileOp, String extName)
			throws Exception {
		System.out.println("根据文件流上传开始.........");
		// The stream is opened here and passed on, and this method never closes it itself, so its
		// release depends on upLoadAppedFileByFileStream.
		FileInputStream fis = new FileInputStream(filePath);
		String fileId = fileOp.upLoadAppedFileByFileStream(fis, extName);
		System.out.println("new file name:" + fileId);
		System.out.println("根据文件流上传结束.........");
		return fileId;
	}

	/**
	 * 根据文件流修改文件
	 * 
	 * @param appenderFileId
	 * @param inputStream
	 * @param fileOp
	 * @throws Exception
	 */
	private void modifyFileByStreamTest(String appenderFileId,InputStream inputStream, FileOpServiceImpl fileOp) throws Exception {
		System.out.println("根据文件流修改开始.........");
		// The returned status is only printed; a nonzero value is neither checked nor turned into
		// an exception.
		int errNo = fileOp.modifyByFileStream(appenderFileId, inputStream);
		System.out.println("errNo:" + errNo);
		System.out.println("根据文件流修改结束.........");
	}

	/**
	 * 文件字节数组流上传文件（尚未实现）
	 * 
	 * @param filePath
	 * @param fileOp
	 * @throws Exception
	 */
	private void uploadByteStreamTest(String filePath, FileOpServiceImpl fileOp)throws Exception {
	}
	
	
	public	void downLoadFileById(String fileId,String extName,FileOpServiceImpl fileOp) throws Exception{
		System.out.println("根据文件ID下载文件开始..............");
		// The whole stored file is loaded into one byte array in memory before anything is written
		// locally.
		byte[] result = fileOp.downLoad(fileId);
		System.out.println("downLoadRestult :  "+result.toString());
		// extName is appended verbatim, so it must carry its leading dot: ".bbf" yields
		// c:/<uuid>_1.bbf.
		byteArrayToFile(result, extName);
		System.out.println("已保存到文件!");
		System.out.println("根据文件ID下载文件结束，下载文件存放于C盘。");
	}
	
	private  void upload_AppendFile(String filePath,String newFile){
		try {
			int errno = 0;
			
			// step1 初始化tracker,storage
			StorageServer storageServer = null;
			InitService iService = new InitService();
			
			TrackerServer  trackerServer =  iService.initTrackerServer();
			// With a null StorageServer the client asks the tracker to pick a storage server for
			// each request.
			StorageClient1  client = new StorageClient1(trackerServer,storageServer);
			
			// step2 上传
			String file_ext_name = "";
			File f = new File(filePath);
			int nPos = filePath.lastIndexOf('.');
			// The first test keeps the dot inside the file name rather than a directory, and the
			// second caps the extension at six characters. For "c:/StringXML.bcf" the length is
			// 16, the name length is 13 and nPos is 12; 12 > 3 and 16 - 12 = 4 <= 7, so the
			// extension is "bcf". A path with no dot gives nPos = -1 and a null extension.
			if ((nPos > filePath.length() - f.getName().length()) && ((filePath.length() - nPos) <= 7)) {
				file_ext_name = filePath.substring(nPos + 1);
			} else {
				file_ext_name = null;
			}
	
			// An appender file is created, not a regular one, so that steps 3 and 4 can modify it
			// in place. The size comes from f.length(), the sender streams the local file, and a
			// null result means the upload failed.
			String  appenderFileId = client.upload_appender_file1(null,f.length(),new UploadLocalFileSender(filePath),file_ext_name,null);
			if (appenderFileId != null) {
				System.out.println(appenderFileId);
				
				System.out.println("根据文件ID下载文件开始..............");
				byte[] result = client.download_file1(appenderFileId);
				// The freshly uploaded content is downloaded and saved as c:/<uuid>_1.bcf so it
				// can be compared with the later copy.
				byteArrayToFile(result, ".bcf");
				System.out.println("已保存到文件!");
				System.out.println("根据文件ID下载文件结束，下载文件存放于C盘。");

				//step3 修改文件
				long startTime = System.currentTimeMillis();
				f = new File(newFile);
				// Writing starts at offset 0 and covers exactly newFile's length, so only that
				// byte range of the stored file is rewritten.
				errno = client.modify_file1(appenderFileId, 0, f.length(),new UploadLocalFileSender(newFile));
				System.out.println("modify_file time used: "+ (System.currentTimeMillis() - startTime) + " ms");
				// A FastDFS error number of 0 means success; only then is the updated file info
				// printed.
				if(errno == 0){
					System.out.println(appenderFileId + "new file");
					System.err.println(client.get_file_info1(appenderFileId));
				}else{
					System.err.println("modify file fail, error no: " + errno);
				}
				//step4 下载文件
				System.out.println("根据文件ID下载文件开始..............");
				result = client.download_file1(appenderFileId);
				// The "@.bcf" suffix tells the after-modify copy apart from the first download.
				byteArrayToFile(result, "@.bcf");
				System.out.println("已保存到文件!"); 
				System.out.println("根据文件ID下载文件结束，下载文件存放于C盘。");
		
			}else{
				System.out.println("upLoad faild……");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将本地文件追加到已有的可追加文件
	 * 
	 * @param fileId
	 * @param filePath
	 */
	private static void appendFile(String fileId, String filePath) {
		try {
			
			// step1 初始化tracker,storage
			StorageServer storageServer = null;
			InitService iService = new InitService();
			
			TrackerServer  trackerServer =  iService.initTrackerServer();
			StorageClient1  client = new StorageClient1(trackerServer,storageServer);
			
			// step2 追加
			int errno = client.append_file1(fileId,filePath);
			if(errno != 0){
				System.err.println("append file fail, error no: " + errno);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	
	private  void upLoadFileTest(FileOpServiceImpl fileOp,String localFilename){
		try {
			System.out.println("根据本地文件名上传文件开始.........");
			String fileId = fileOp.uploadFileByFileName(localFilename);
			System.out.println("根据本地文件名上传文件成功. fileId="+ fileId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 查询文件信息
	 * @param fileOp
	 * @param fileId
	 */
	private  void queryFileInfoTest(FileOpServiceImpl fileOp,String fileId){
		try {
			System.out.println("根据ID查询文件信息开始...................");
			FileInfo fileInfo1 = fileOp.queryFileInfoById(fileId);
			System.out.println("根据ID查询文件信息结束."
					+ "文件时间戳：" + fileInfo1.getCreateTimestamp()
					+ " 文件大小：" + fileInfo1.getFileSize()
					+ " 文件地址：" + fileInfo1.getSourceIpAddr());

			System.out.println("根据组名和远程文件名查询文件信息开始.........");
			String groupName = "group1";
			String remoteFileName = "M00/00/00/wKgI7k_MC-KacosEAASpSttUXeU298.pdf";
			// This lookup passes the group and the remote file name separately; the combined id
			// used by queryFileInfoById joins them as "group/remote".
			FileInfo fileInfo2 = fileOp.queryFileInfoByName(groupName,remoteFileName);
			System.out.println("根据组名和远程文件名查询文件信息结束."
					+ "文件时间戳：" + fileInfo2.getCreateTimestamp()
					+ " 文件大小：" + fileInfo2.getFileSize()
					+ " 文件地址：" + fileInfo2.getSourceIpAddr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载测试
	 * 
	 * @param fileOp
	 * @param localFilename
	 * @param groupName
	 * @param remoteFileName
	 */
	private  void downLoadTest(FileOpServiceImpl fileOp,String localFilename,String groupName,String remoteFileName){
		try {
			System.out.println("根据文件ID下载文件开始..............");
			String fileId = "group1/M00/00/00/wKgI7U_INc4EAAAAAAAAANtUXeU642";
			byte[] result = fileOp.downLoad("group1/M00/00/00/wKgI7U_IYoz-IDuXAAPGafOm4HU721.pdf");
			// The downloaded bytes are saved as c:/<uuid>_1.pdf.
			byteArrayToFile(result,".pdf");
			System.out.println("已保存到文件!");
			System.out.println("根据文件ID下载文件结束，下载文件存放于C盘。");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件删除测试
	 * 
	 * @param fileOp
	 * @param fileIdList
	 */
	private  void deleteTest(FileOpServiceImpl fileOp,List<String> fileIdList){
		try {
			// The result of the single delete is printed before the whole list is handed to
			// batchDeleteFile.
			System.out.println(fileOp.deleteFile("group1/M00/00/00/wKgI7U_IWD7qAaHAAASpSttUXeU448.pdf"));
			fileOp.batchDeleteFile(fileIdList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 监控系统信息测试
	 * 
	 * @param localFilename 
	 *            用于文件测试
	 */
	private void monitorTest(String localFilename) {
		try {
			SysMonitorServiceImpl sysMonitorServiceImpl = new SysMonitorServiceImpl();
			sysMonitorServiceImpl.monitorInfoGeneral();
			// The local file is read fully into memory, wrapped by CommonUtil into a
			// ByteArrayOutputStream, and written out to c:/rrr.pdf, replacing any file of that
			// name.
			byte[] re = getBytesFromFile(new File(localFilename));
			CommonUtil com1 = new CommonUtil();
			ByteArrayOutputStream outp = com1.byteArrayToOutPutStream(re);
			System.out.println(outp.toByteArray());
			FileOutputStream fop = new FileOutputStream("c:/rrr.pdf");
			try {
				fop.write(outp.toByteArray());
			} finally {
				fop.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downLoadHttp(String file_id) {
		try {
			
			InitService iService = new InitService();
			StorageClient1 client = iService.initStorage1Client();
			// The tracker is used here only for its socket address, which becomes the URL's host.
			TrackerServer trackerServer = iService.initTrackerServer();
			
			System.err.println("file_id: " + file_id);
	
			System.err.println(client.get_file_info1(file_id));
	
			//make file url
			InetSocketAddress inetSockAddr = trackerServer.getInetSocketAddress();
			// getHostAddress gives the numeric IP text, not a host name.
			String file_url = "http://" + inetSockAddr.getAddress().getHostAddress();
			if (ClientGlobal.g_tracker_http_port != 80)
			{
			  file_url += ":" + ClientGlobal.g_tracker_http_port;
			}
			file_url += "/" + file_id;
	
			if (ClientGlobal.g_anti_steal_token)
			{
			  // ts is seconds since the epoch. The token is computed from the file id, ts and the
			  // configured secret key, and both are added as query parameters so the server can
			  // verify the link.
			  int ts = (int)(System.currentTimeMillis() / 1000);
			  String token = ProtoCommon.getToken(file_id, ts, ClientGlobal.g_secret_key);
			  file_url += "?token=" + token + "&ts=" + ts;
			}
			System.err.println("file url: " + file_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void byteArrayToFile(byte[] byteArray, String extName)throws Exception {
		// The file name is c:/, then a 32-character UUID, then "_1", then extName, so repeated
		// saves do not collide.
		FileOutputStream os = new FileOutputStream("c:/" + randomTool() + "_" + 1+ extName);
		try {
			os.write(byteArray);
		} finally {
			os.close();
		}
	}
	
	/**
	 * Each list element goes to its own c:/<uuid>_<n>.pdf, with n counting from 1. Each stream is
	 * closed before the next one is opened, and an empty list writes nothing.
	 */
	public static void byteListToFile(List<byte[]> byteList)throws Exception {
		FileOutputStream os = null;
		int j = byteList.size();
		for (int i = 0; i < j; i++) {
			os = new FileOutputStream("c:/" + randomTool() + "_" + (i + 1)+ ".pdf");
			try {
				os.write(byteList.get(i));
			} finally {
				os.close();
			}
		}
	}
    /**
     * Reads a whole file into a byte array sized from file.length(), and rejects files over
     * Integer.MAX_VALUE bytes because an array index must be an int.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        try {
        // Get the size of the file
        long length = file.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            // File is too large
            throw new IOException("File is to large "+file.getName());
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read can return fewer bytes than asked, so the loop keeps going until the array is full
        // or read returns -1 at end of stream. A 10-byte file read as 6 and then 4 bytes ends with
        // offset 10.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // Reached when the stream ended before the expected length, for example because the
            // file shrank after its length was taken.
            throw new IOException("Could not completely read file "+file.getName());
        }

        return bytes;
        } finally {
            is.close();
        }
    }
	public static  String randomTool(){	
		// Removing the hyphens leaves 32 hex characters, which the save helpers use as a unique
		// file-name prefix.
		String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
		return uuid;
	}

	/**
	 *得到文件路径
	 * @return 
	 * @throws IOException 
	 */
	private  String getResource()  throws IOException{
			// Copies the classpath dfs.conf into bdfs.conf under the working directory, but only
			// if that file does not exist yet, and returns the target path in both cases. If the
			// resource is missing, getResourceAsStream returns null and constructing the
			// InputStreamReader throws a NullPointerException.
			InputStream is = this.getClass().getResourceAsStream("/com/garretor/bdfs/property/dfs.conf");  		
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s = "";
			String localPath = System.getProperty("user.dir");
			System.out.println(localPath);
			File dfsFile = new File(localPath,"bdfs.conf");
			if (!dfsFile.exists()) {
				FileWriter fw = new FileWriter(localPath + "/bdfs.conf");
				BufferedWriter bw = new BufferedWriter(fw);
				// Copying line by line with newLine writes the platform's line separator after
				// every line, including the last.
				while ((s = br.readLine()) != null) {
					bw.write(s);
					bw.newLine();
				}
				bw.flush();
				bw.close();
				br.close();
				fw.close();
			}
			br.close();
			return dfsFile.getPath();
	}
}
