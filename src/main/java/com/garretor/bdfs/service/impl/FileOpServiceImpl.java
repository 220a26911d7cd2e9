/*
 * Wraps the FastDFS Java client so callers can upload, download, query, delete and overwrite
 * stored files. Most methods first reject blank or empty arguments, then get a storage client from
 * InitService, make one client call, log the outcome and return the client's raw result.
 * StorageClient is used where a file is addressed by group name plus remote file name, and
 * StorageClient1 where it is addressed by one combined file id. Batch methods reuse one client
 * across their loop. The appender uploads return ids that the modify methods later overwrite from
 * offset 0.
 */
package com.garretor.bdfs.service.impl;

import com.garretor.bdfs.common.CommonUtil;
import com.garretor.bdfs.common.InitService;
import com.garretor.bdfs.service.IFileOpService;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.csource.common.NameValuePair;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.FileInfo;
import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.TrackerServer;
import org.csource.fastdfs.test.UploadLocalFileSender;

/** @Type FileOpServiceImpl.java
 * 
 * @Desc 文件操作的实现类
 */
public class FileOpServiceImpl implements IFileOpService {
	
	/**
	 * Every outcome, including failures and error codes, is logged at info level through this
	 * logger.
	 */
	private static Logger logger = Logger.getLogger(FileOpServiceImpl.class);		// 打印日志对象
	/**
	 * Only httpDownLoadString assigns this field; it opens the tracker connection and closes it in
	 * its finally block, and no other method reads it.
	 */
	private TrackerServer trackerServer;
	/**
	 * Replaced with a new CommonUtil in each method that converts streams or reads extensions, so
	 * it carries no value between calls.
	 */
	private CommonUtil cUtil;
	/**
	 * Supplies every tracker and storage client used by this class.
	 */
	private InitService iService;
	
	/**
	 * Every operation dereferences iService, so this constructor is the only setup the service
	 * needs before use.
	 */
	public FileOpServiceImpl() {
		iService = new InitService();
	}
	
	/**
	 * 单个删除
	 * @param fileId 数据库传入的文件的id
	 * @return boolean 此次删除操作的状态
	 * @throws Exception 
	 */
	@Override
	public boolean deleteFile(String fileId) throws Exception{
		// isBlank covers null, empty and whitespace-only ids, so an id like " " is rejected before
		// any network call.
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("deleteFile:fileId was null or size 0");
		}
		try {
			StorageClient1 client = iService.initStorage1Client();
			// delete_file1 takes the combined group-and-path id and returns 0 on success; any
			// other value is an error code, which becomes false here rather than an exception.
			int delResult = client.delete_file1(fileId);
			if(delResult == 0) {
				logger.info("deleteFile method: delete success");
				return true;
			} else {
				logger.info("deleteFile method: delete failed fildId=" + fileId);
				return false;
			}
		} catch(Exception e) {
			logger.info("deleteFile method: delete Exception " + e.getMessage());
			// The new Exception keeps only the message text; the original exception type and stack
			// trace are not carried over.
			throw new Exception(e.getMessage());
		}
	}
	
	/** description : 通过给定的fastDFS上文件的fileId来删除远程的文件，
	 *					删除失败的文件的id将放在结果集中返回
	 *		param ：List<String> fileIdList : 数据库传入的文件的id的集合
	 */
	@Override
	public List<String> batchDeleteFile(List<String> fileIdList) throws Exception{
		if(fileIdList == null || fileIdList.size() <= 0) {
			throw new Exception("batchDeleteFile:fileId List was null or size 0");
		}
		List<String> resultList= null;		// 用于存储删除失败的id
		if(fileIdList != null && fileIdList.size() >0) {
			// One client serves the whole loop; an exception from any single delete ends the batch
			// and propagates without the partial failure list.
			StorageClient1 client = iService.initStorage1Client();
			int failedCount = 0;
			resultList= new ArrayList<String>();
			for(String idString : fileIdList) {
				int delResult = client.delete_file1(idString);
				// A nonzero code marks a failed delete; for ids [a, b, c] where only b fails, the
				// method returns [b] and logs a failed count of 1.
				if(delResult != 0) {
					resultList.add(idString);		// 将删除失败的文件存在结果集中进行返回
					failedCount += 1;
				}
			}
			logger.info("batchDeleteFile method：batch delete success,failed number is " + failedCount);
			return resultList;
		}else {
			logger.info("batchDeleteFile method：batch delete occ exception");
			throw new Exception("id集合异常");
		}
	}

	@Override
	public byte[] downLoad(String fileId) throws Exception {
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("downLoad:fileId was null or size 0");
		}
		StorageClient1 client = iService.initStorage1Client();
		// The result is returned as is, even when null; a null and a zero-length array are both
		// logged as a failed download.
		byte[] result = client.download_file1(fileId);
		if(result != null && result.length >0) {
			logger.info("downLoad method:downLoad success");
		} else {
			logger.info("downLoad method:downLoad failed fileId=" + fileId);
		}
		return result;
	}
	
	@Override
	public int downloadFile(String fileId, String localFileName) throws Exception {
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("downloadFile:fileId was null or size 0");
		}
		if(StringUtils.isBlank(localFileName)) {
			throw new Exception("downloadFile:localFileName was null or size 0");
		}
		int result = 0;
		try {
			StorageClient1 client = iService.initStorage1Client();
			// The file is written to localFileName; a nonzero error code is logged and passed back
			// to the caller instead of being thrown.
			result = client.download_file1(fileId, localFileName);
			if(result !=0) {
				logger.info("downloadFile method: down file was exception or failed fileId=" + fileId);
			} else {
				logger.info("downloadFile method: down file success");
			}
		} catch(Exception e) {
			logger.info("downloadFile method: down file Exception " + e.getMessage());
			throw new Exception(e.getMessage());
		}
		return result;
	}
	
	
	/** description ： 通过组名称和remotefileName 下载单个文件
	 *   	param  ：	 String groupName 组存储路径的名称
	 *					String remoteFileName 远程文件的文件名称
	 *		return ：	 byte[] 文件的byte[]
	 * @throws Exception */
	public byte[] downLoadFileByGroupName(String groupName, String remoteFileName) throws Exception {
		if(StringUtils.isBlank(groupName)) {
			throw new Exception("downLoadFileByGroupName:groupName was null or size 0");
		}
		if(StringUtils.isBlank(remoteFileName)) {
			throw new Exception("downLoadFileByGroupName:remoteFileName was null or size 0");
		}
		try {
			// Uses two-part addressing (group name plus remote file name) rather than a combined
			// file id.
			StorageClient client  = iService.initStorageClient();
			byte[] resultByte = client.download_file(groupName, remoteFileName);
			// Only null counts as failure here, so an empty array is logged as a success.
			if(resultByte !=null) {
				logger.info("downLoadFileByGroupName method: down file success");
			} else {
				logger.info("downLoadFileByGroupName method: down file exception or exception remoteFileName=" + remoteFileName);
			}
			return resultByte;
		}catch(Exception e) {
			logger.info("downLoadFileByGroupName method: Exception " + e.getMessage());
			throw new Exception(e.getMessage());
		}
		
	}

	@Override
	public List<byte[]> batchDownLoad(List<String> fileIdList) throws Exception {
		if(fileIdList == null || fileIdList.size() <=0) {
			throw new Exception("batchDownLoad:fileId list was null or size 0");
 		} 
		List<byte[]> downFileList = null; 
		try {
			StorageClient1 client = iService.initStorage1Client();
			downFileList = new ArrayList<byte[]>();
			int failedCount = 0;
			int totalCount = fileIdList.size();
			for(String fileId : fileIdList) {
				byte[] fileByte = client.download_file1(fileId);
				// A failed download still takes a slot, holding an empty array, so result
				// positions line up with fileIdList; for three ids where the second fails the
				// result is [bytes, {}, bytes].
				if(fileByte !=null) {
					downFileList.add(fileByte);
				} else {
					failedCount ++;
					downFileList.add(new byte[]{});
					logger.info("batchDownLoad method:down file failed fileId=" + fileId);
				}
			}
			logger.info("batchDownLoad method:down file total number is "+ totalCount +",failed number is " + failedCount);
			return downFileList;
		} catch(Exception e) {
			logger.info("batchDownLoad method:Exception " + e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	

	@Override
	public FileInfo queryFileInfoById(String fileId) throws Exception {
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("queryFileInfoById:fileId was null or size 0");
		}
		FileInfo fileInfo = null;
		try {
			StorageClient1 client = iService.initStorage1Client();
			// A null FileInfo is returned unchanged and still logged as a success; fileIsExist
			// reads that null as the file being absent.
			fileInfo = client.query_file_info1(fileId);
			logger.info("queryFileInfoById method:query success");
		} catch(Exception e) {
			logger.info("queryFileInfoById method:query exception fileId=" + fileId);
			throw new Exception(e.getMessage());
		}
		return fileInfo;
	}

	@Override
	public FileInfo queryFileInfoByName(String groupName, String remoteFilename) throws Exception {
		if(StringUtils.isBlank(groupName)) {
			throw new Exception("queryFileInfoByName:groupName was null or size 0");
		} 
		if(StringUtils.isBlank(remoteFilename)) {
			throw new Exception("queryFileInfoByName:remoteFilename was null or size 0");
		}
		FileInfo fileInfo = null;
		try {
			StorageClient client = iService.initStorageClient();
			// The group-and-name counterpart of queryFileInfoById, using StorageClient instead of
			// a combined id.
			fileInfo = client.get_file_info(groupName, remoteFilename);
			logger.info("queryFileInfoByName method:query success");
		}catch(Exception e) {
			logger.info("queryFileInfoByName method:query exception or failed remoteFilename=" + remoteFilename);
			throw new Exception(e.getMessage());
		}
		return fileInfo;
	}

	@Override
	public String[] upLoadFile(byte[] fileBuff, String fileExtName)	throws Exception {
		if(fileBuff == null || fileBuff.length <=0) {
			throw new Exception("upLoadFile: byte[] was null or size 0");
		}
		if(StringUtils.isBlank(fileExtName)) {
			throw new Exception("upLoadFile: fileExtName was null or size 0");
		}
		String[] upResult = null;
		try {
			// The extension is lowercased before upload, so "JPG" is sent as "jpg", and the catch
			// block logs this lowercased value.
			fileExtName = fileExtName.toLowerCase();
			StorageClient client = iService.initStorageClient();
			// StorageClient returns the location as a group name and remote file name pair rather
			// than a single id; no metadata is attached.
			upResult = client.upload_file(fileBuff, fileExtName, null);
			logger.info("upLoadFile method: upLoad file success");
		} catch(Exception e) {
			logger.info("upLoadFile method: upLoad file failed fileExtName:" + fileExtName);
			throw new Exception(e.getMessage());
		}
		return upResult;
	}
	
	@Override
	public String[] uploadAppenderFile(String localFileName, String fileExtName) throws Exception {
		if(StringUtils.isBlank(localFileName)) {
			throw new Exception("uploadAppenderFile: localFileName was null or size 0");
		}
		if(StringUtils.isBlank(fileExtName)) {
			throw new Exception("uploadAppenderFile: fileExtName was null or size 0");
		}
		String[] upLoadResult = null;
		try {
			fileExtName = fileExtName.toLowerCase();
			StorageClient client = iService.initStorageClient();
			// The uploaded appender file can later be modified; the result is again a group and
			// remote name pair.
			upLoadResult = client.upload_appender_file(localFileName, fileExtName, null);
			logger.info("uploadAppenderFile method:update load success");
		} catch(Exception e) {
			logger.info("uploadAppenderFile method:update load exception or failed localFileName="+ localFileName);
			throw new Exception(e.getMessage());
		}
		return upLoadResult;
	}

	@Override
	public String uploadFileByFileName(String localFilename) throws Exception {
		if(StringUtils.isBlank(localFilename)) {
			throw new Exception("uploadFileByFileName: localFileName was null or size 0");
		}
		String fileId = "";
		try {
			StorageClient1 client = iService.initStorage1Client();
			// The full local path is stored as the "fileName" metadata entry, so the source name
			// stays attached to the stored file.
			NameValuePair[] metaList = new NameValuePair[1];
			metaList[0] = new NameValuePair("fileName", localFilename);
			fileId = client.upload_file1(localFilename,null,metaList);
			logger.info("uploadFileByFileName method:upload file success");
		} catch(Exception e) {
			logger.info("uploadFileByFileName method:upload file failed or exception localFilename=" + localFilename);
			throw new Exception(e.getMessage());
		}
		return fileId;
	}
	
	
	/**
	 *  description : 文件列表的文件上传
	 *   param ：List<String> paramFileName 文件完全限定名称的集合
	 *   return: List<String> 上传后的文件id集合，上传失败的位置为空字符串
	 */
	@Override
	public List<String> uploadFileByList(List<String> paramFileName) throws Exception {
		if(paramFileName == null || paramFileName.size() <=0) {
			throw new Exception("uploadFileByList:paramFileName List was null or size 0");
		} 
		List<String> idList = null;
		try {
			StorageClient1 client = iService.initStorage1Client();
			idList = new ArrayList<String>();
			int failedCount = 0;
			int totalCount = paramFileName.size();
			for(String file : paramFileName) {
				String fileId = "";
				// The extension is the text after the last dot of the file name; no dot gives "".
				String extName = StringUtils.substringAfterLast(new File(file).getName(), ".");
				// Lowercasing means "Photo.PNG" uploads with extension "png".
				extName = extName.toLowerCase();
				fileId = client.upload_file1(file, extName, null);
				// For ["a.txt", "b.txt"] where only b's upload returns null, the result is [idOfA,
				// ""]; an exception on any file ends the whole batch instead.
				if(fileId != null) {
					idList.add(fileId);
				} else {
					idList.add("");
					failedCount ++;
					logger.info("uploadFileByList method:upLoad failed,file name is:" + file);
				}
			}
			logger.info("uploadFileByList method: total number is "+ totalCount + " and failed number is " +failedCount);
			return idList;
		}catch(Exception e) {
			logger.info("uploadFileByList method: Exception " + e.getMessage());
			throw new Exception(e.getMessage());
		}
		
	}
	
	
	/** description : 通过输入流来上传文件
	 *		param ：InputStream inputStream 文件的输入流
	 *				String extName 文件的后缀名
	 */
	@Override
	public String uploadStream(InputStream inputStream,String extName) throws Exception {
		// Only null is rejected; a stream that yields no bytes still goes on to upload.
		if(inputStream == null) {
			throw new Exception("uploadStream:inputStream List was null or size 0");
		}
		if(StringUtils.isBlank(extName)) {
			throw new Exception("uploadStream:extName List was null or size 0");
		}
		String upLoadId = "";
		try {
			extName = extName.toLowerCase();
			StorageClient1 client = iService.initStorage1Client();
			cUtil = new CommonUtil();
			// CommonUtil reads the whole stream into a byte array before the upload, so the full
			// file content is held in memory.
			upLoadId = client.upload_file1(cUtil.inputConvertOutPutStream(inputStream), extName, null);
			logger.info("uploadStream method:upload success");
		} catch(Exception e) {
			logger.info("uploadStream method:upload failed or exception,");
			throw new Exception(e.getMessage());
		}
		return upLoadId;
	}

	
	
	@Override
	public String httpDownLoadString(String fileId) throws Exception {
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("httpDownLoadString:fileId was null or size 0");
		}
		String fileURL = "";
		// Reset first so that the finally block sees null if initTrackerServer throws.
		trackerServer = null;
		try {
			trackerServer = iService.initTrackerServer();
			InetSocketAddress  inetSockAddr = trackerServer.getInetSocketAddress();
			
			// The URL host is the tracker's IP address taken from its socket address, not a host
			// name.
			fileURL = "http://" + inetSockAddr.getAddress().getHostAddress();
			if(ClientGlobal.g_tracker_http_port != 80) {
				fileURL += ":" + ClientGlobal.g_tracker_http_port;
			}
			
			fileURL += "/" + fileId;
			// With anti-steal tokens on, a token built from the file id, the current time and the
			// configured secret key is appended together with that time as query parameters.
			if(ClientGlobal.g_anti_steal_token) {
				// Current time in whole seconds since the epoch, narrowed to int as the token call
				// takes it.
				int ts= (int) (System.currentTimeMillis() / 1000);
				String token = ProtoCommon.getToken(fileId, ts, ClientGlobal.g_secret_key);
				fileURL += "?token=" + token + "&ts=" + ts;
			}
		} catch (Exception e) {
			logger.info("httpDownLoadString method: Exception " + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			// Null when initTrackerServer threw or found no tracker.
			if(trackerServer != null) {
				trackerServer.close();
			}
		}
		return fileURL;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.garretor.bdfs.service.IFileOpService#fileIsExist(java.lang.String)
	 * @return boolean
	 */
	@Override
	public boolean fileIsExist(String fileId) throws Exception {
		if(StringUtils.isBlank(fileId)) {
			throw new Exception("fileIsExist: fileId is null or size 0");
		}
		try {
			StorageClient1 client = iService.initStorage1Client();
			// Existence is read from a non-null FileInfo; a query that throws is rethrown as an
			// exception rather than returning false.
			FileInfo fileInfo = client.query_file_info1(fileId);
			logger.info("fileIsExist method:query success");
			if(fileInfo == null) {
				return false;
			} else {
				return true;
			}
		}catch(Exception e) {
			logger.info("fileIsExist method:query exception fileId=" + fileId);
			throw new Exception(e.getMessage());
		}
	}

	
	@Override
	public Map<Object, String> uploadFileByMap(Map<Object, String> paramMap) throws Exception {
		if(paramMap == null || paramMap.isEmpty()){
			throw new Exception("uploadFileByMap:get the method param was null or size 0");
		}
		// No try/catch here, so client exceptions reach the caller with their original type and
		// stack trace.
		StorageClient1 client = iService.initStorage1Client();
		String filePath = null;
		int failedCount = 0;
		// Values are replaced in the caller's own map; a failed entry keeps its original path, so
		// {1: "/tmp/a.png"} becomes {1: fileId} on success and stays unchanged on failure.
		for(Map.Entry< Object, String> entry : paramMap.entrySet()) {
			filePath = entry.getValue();
			// An exception partway through leaves the earlier entries already replaced with ids.
			String extName = StringUtils.substringAfterLast(new File(filePath).getName(), ".");
			extName = extName.toLowerCase();
			String fileId = client.upload_file1(filePath, extName, null);
			if(fileId != null) {
				entry.setValue(fileId);
			} else {
				failedCount += 1;
				logger.info("uploadFileByMap method:updateLoad failed,file name is:" + filePath);
			}
		}
		logger.info("uploadFileByMap method: total amount is " + paramMap.size() 
				+ " and " + "failed amount is " + failedCount);
		return paramMap;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.garretor.bdfs.service.IFileOpService#modifyByLocalFile(java.lang.String, java.lang.String)
	 */
	@Override
	public int modifyByLocalFile(String appenderFileId, String localFileName) throws Exception {
		// No argument checks; the local file is streamed by UploadLocalFileSender and written over
		// the appender file from offset 0 for f.length() bytes.
		StorageClient1 client = iService.initStorage1Client();
		File f = new File(localFileName);
		int errno = client.modify_file1(appenderFileId, 0, f.length(),
				new UploadLocalFileSender(localFileName));
		// On success the refreshed file info is printed to standard error; in either case the raw
		// error code is returned.
		if (errno == 0) {
			System.err.println(client.get_file_info1(appenderFileId));
		} else {
			logger.info("via localFileName modify failed,appenderFileId is :" + appenderFileId +
					" and localFileName is" + localFileName + " errno is " + errno);
		}
		return errno;
	}

	/*
	 * (non-Javadoc)
	 * @see com.garretor.bdfs.service.IFileOpService#modifyByFileStream(java.lang.String, java.io.InputStream)
	 */
	@Override
	public int modifyByFileStream(String appenderFileId, InputStream inputStream) throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		cUtil = new CommonUtil();
		// The whole stream is buffered in memory and then written over the appender file starting
		// at offset 0.
		byte[] fileBuff = cUtil.inputConvertOutPutStream(inputStream);
		int errno = client.modify_file1(appenderFileId, 0,fileBuff);
		if (errno == 0) {
			System.err.println(client.get_file_info1(appenderFileId));
		} else {
			logger.info("via inputStream modify failed,appenderFileId is :" + appenderFileId +
					" and errno is " + errno);
		}
		return errno;
	}

	@Override
	public String upLoadAppendFileByFilePath(String localFileName) throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		cUtil = new CommonUtil();
		// The extension comes from CommonUtil.extNameGetter, not from the lowercasing
		// substringAfterLast used by the batch uploads.
		String fileExtName = cUtil.extNameGetter(localFileName);		// 获取文件扩展名
		// Returns a combined appender file id usable by the modify methods, or null, which is
		// logged and returned as is.
		String fileId = client.upload_appender_file1(localFileName,fileExtName, null);
		if(fileId == null) {
			logger.info("upLoadAppendFileByFilePath method:via localFileName updateLoad failed,file name is:" + localFileName);
		}
		return fileId;
	}

	@Override
	public String upLoadAppedFileByFileStream(InputStream inputStream,String extName) throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		cUtil = new CommonUtil();
		byte[] file_buff = cUtil.inputConvertOutPutStream(inputStream);
		String fileId = client.upload_appender_file1(file_buff, extName, null);
		if(fileId == null) {
			logger.info("upLoadAppedFileByStream method:via inputStream updateLoad failed,file extName is:" + extName);
		}
		return fileId;
	}

	@Override
	public String upLoadAppedByFileByteArray(byte[] byteArray, String extName)
			throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		// The byte array and extension go to the client without null or length checks.
		String fileId = client.upload_appender_file1(byteArray, extName, null);
		if(fileId == null) {
			logger.info("upLoadAppedByFileByteArray method:via byte[] updateLoad failed,file extName is:" + extName);
		}
		return fileId;
	}

	@Override
	public int ModifyByFileByteArray(String appenderFileId, byte[] fileByteArray)
			throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		// Overwrites from offset 0 with the given bytes; the error code is returned unchanged,
		// with 0 meaning success.
		int errno = client.modify_file1(appenderFileId, 0,fileByteArray);
		if (errno == 0) {
			System.err.println(client.get_file_info1(appenderFileId));
		} else {
			logger.info("via ModifyByFileByteArray modify failed,appenderFileId is :" + appenderFileId +
					" and errno is " + errno);
		}
		return errno;
	}

	@Override
	public String upLoadAppendByFileContentString(String fileContent,String extName)
			throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		// getBytes() uses the platform default charset, so the stored bytes for non-ASCII text
		// depend on the JVM's default encoding.
		byte[] contentByte = fileContent.getBytes();
		String fileId = client.upload_appender_file1(contentByte, extName, null);
		if(fileId == null) {
			logger.info("upLoadAppendByFileString method:via fileContentString updateLoad failed,String length is:" + fileContent.length());
		}
		return fileId;
	}

	@Override
	public int modifyByFileContentString(String appenderFileId,	String fileContent,String extName)
			throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		// extName is not used here; the content is encoded with the default charset and written
		// from offset 0.
		int errno = client.modify_file1(appenderFileId, 0, fileContent.getBytes());
		if(errno == 0) {
			System.err.println(client.get_file_info1(appenderFileId));
		} else {
			logger.info("via fileContent modify failed,appenderFileId is :" + appenderFileId +
					" and errno is " + errno);
		}
		return errno;
	}

	
	/**
	 * description : 通过文件追加的方式上传本地文件到指定的组
	 */
	@Override
	public String upLoadAppendFileToAppointGroupNameByFilePath(String groupName, String localFileName) throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		File f = new File(localFileName);
		cUtil = new CommonUtil();
		String fileExtName = cUtil.extNameGetter(localFileName);
		// groupName selects the target storage group; the file length is read first, and the
		// content is then streamed from disk by UploadLocalFileSender.
		String fileId = client.upload_appender_file1(groupName, f.length(), new UploadLocalFileSender(localFileName),
				fileExtName, null);
		if(fileId == null) {
			logger.info("upLoadAppendFileByFilePath method:via localFileName updateLoad failed,file name is:" + localFileName);
		}
		return fileId;
	}

	@Override
	public String upLoadAppedFileToAppointGroupNameByFileStream(String groupName,InputStream inputStream, String extName) throws Exception {
		StorageClient1 client = iService.initStorage1Client();
		cUtil = new CommonUtil();
		byte[] file_buff = cUtil.inputConvertOutPutStream(inputStream);
		// Same path as upLoadAppedFileByFileStream, but the group overload of
		// upload_appender_file1 places the file in groupName.
		String fileId = client.upload_appender_file1(groupName,file_buff, extName, null);
		if(fileId == null) {
			logger.info("upLoadAppedFileToAppointGroupNameByFileStream method:via inputStream updateLoad failed,file extName is:" + extName);
		}
		return fileId;
	}
}
