package com.garretor.bdfs.service;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.csource.fastdfs.FileInfo;

/**
 * @Desc 文件操作接口，所有的文件操作都按照此接口内的方法来进行
 *       1，上传
 *       2，下载
 *       3，删除
 *       4，查找文件
 */
public interface IFileOpService {
	/**
	 * 上传
	 * @param byte[] fileBuff 方法文件的内容
	 * @param String fileExtName文件扩展名
	 * @return
	 * @throws Exception
	 */
	public String[] upLoadFile(byte[] fileBuff, String fileExtName) throws Exception;
	
	/** description : 以本地文件名的形式上传
	 *		param ：String localFilename 本地文件名称 完全限定名
	 */
	public String uploadFileByFileName(String localFilename) throws Exception;
	
	/** description : 通过输入流上传文件
	 *		param ：InputStream inputStream 文件的输入流
	 *				String extName 文件的后缀名
	 */
	public String uploadStream(InputStream inputStream,String extName) throws Exception;
	
	/**
	 * 以本地文件名的方式上传，此方法上传的文件可以修改或者追加
	 */
	public String[] uploadAppenderFile(String localFileName, String fileExtName) throws Exception;
	
	/** description : 通过文件名的集合批量上传
	 *		param ：List<String> paramFileName 文件的完全限定名的集合
	 *		return： 上传成功的文件的id集合
	*/
	public List<String> uploadFileByList(List<String> paramFileName) throws Exception;
	
	/** description : 通过Map中的文件完全限定名称来批量上传
	 *		param ：Map<Object, String> paramMap  值为文件完全限定名称的Map
	 *		return: 上传成功的文件的值被替换为文件id的Map
	 * @throws Exception */
	public Map<Object, String> uploadFileByMap(Map<Object, String> paramMap) throws Exception;
	
	/**
	 * 通过文件id返回byte[]
	 * @param String fileId 单个文件的id
	 * @return byte[] 文件的内容
	 * @throws Exception
	 */
	public byte[] downLoad(String fileId) throws Exception;
	
	/**
	 * 通过文件id下载文件到本地
	 * @param String fileId 单个文件的id
	 * @param String localFileName 本地文件名的完全限定名称
	 * @return int 为0说明下载成功，其余情况失败
	 * @throws Exception
	 */
	public int downloadFile(String fileId, String localFileName) throws Exception;
	
	/**
	 * 通过文件id集合批量下载
	 * @param List<String> fileIdList 文件id集合
	 * @return byte[]的集合
	 * @throws Exception
	 */
	public List<byte[]> batchDownLoad(List<String> fileIdList) throws Exception;
	
	/**
	 * 查询单个文件的信息
	 * @param String groupName 文件所在的gourp的名称
	 * @param String remoteFilename 文件名
	 * @return FileInfo 要查询文件的信息
	 * @throws Exception
	 */
	public FileInfo queryFileInfoByName(String groupName, String remoteFilename) throws Exception;
	
	/**
	 * 通过文件id查询文件
	 * @param String fileId 文件的id
	 * @return FileInfo 要查询文件的信息
	 * @throws Exception
	 */
	public FileInfo queryFileInfoById(String fileId) throws Exception;
	
	/**
	 * 删除单个文件
	 * @param String fileId 文件的唯一id
	 * @return boolean 删除成功返回true 反之返回false
	 * @throws Exception
	 */
	public boolean deleteFile(String fileId) throws Exception;
	
	/**
	 * 批量删除
	 * @param List<String> fileIdList 需要删除的文件的id
	 * @return 删除失败的文件的id集合
	 * @throws Exception
	 */
	public List<String> batchDeleteFile(List<String> fileIdList) throws Exception;
	
	/**
	 * 获取文件的http访问地址
	 * @param String fileId 文件的id
	 * @return 文件的http访问地址
	 * @throws Exception
	 */
	public String httpDownLoadString(String fileId) throws Exception;
	
	/**
	 * 通过文件的fileid判断文件是否存在
	 * @params String fileId 文件的id
	 * @return boolean
	 * @throws Exception
	 */
	public boolean fileIsExist(String fileId) throws Exception;
	
	/** FastDFS文件追加之[上传]操作*/
	/** description : 文件追加之文件上传（方式一）
	*	 param : String localFileName 本地文件的规范名称
 	*   return: 上传成功的对应的文件的appenderFileId
 	*/
	public String upLoadAppendFileByFilePath(String localFileName) throws Exception;
			
	/** description : 文件追加之文件上传（方式二）
	*	 param : InputStream inputStream 文件的输入流
 	*          return : String 上传成功的文件的appenderFileId 
 	*/
	public String upLoadAppedFileByFileStream(InputStream inputStream,String extName) throws Exception;
	
	/**
	 *	description : 文件追加之文件上传（方式三）
	 *   param: byte[] byteArray 文件的byte[]
	 *   		String extName     文件的后缀名
	 *   return：String 文件上传成功后返回的id
	 */
	public String upLoadAppedByFileByteArray(byte[] byteArray,String extName) throws Exception;
	
	/**
	 *	description： 	文件上传之文件内容（方式一）
	 *	param ： 		String fileContent 文件的内容
	 *					String extName 文件的后缀名
	 *	return ： 		String 生成的文件id
	 **/
	public String upLoadAppendByFileContentString(String fileContent, String extName) throws Exception;
	
	/** description : modify之文件修改（方式一）
	 *		param :
	 *			appenderFileId：用户的上唯一Id
	 *			localFileName： 本地文件名路径
	 *		return :
	 *			int: 本次操作的状态
	 */
	public int modifyByLocalFile(String appenderFileId, String localFileName) throws Exception;
	
	/** description : modify之文件修改（方式二）
	 *		param : 
	 *			appenderFileId：用户的上唯一Id
	 *			inputStream：用户传过来的文件流对象
	 *		return :
	 *			int : 本次操作的状态
	 */
	public int modifyByFileStream(String appenderFileId, InputStream inputStream) throws Exception;
	
	/**
	 *	description : modify之文件修改（方式三）
	 *		param   :
	 *			appenderFileId：用户的上唯一Id
	 *			fileByteArray 用户传进来的文件的内容
	 *  	return  :
	 *			int: 本次操作的状态
	 */
	public int ModifyByFileByteArray(String appenderFileId, byte[] fileByteArray) throws Exception;
	
	
	/**
	 * 	description ： modify之文件修改（方式四）
	 *		param    :
	 *			appenderFileId 用户的上唯一Id
	 *			fileContent 用户传进来的文件的内容
	 *   	return  :
	 *			int:本次操作的状态
	 */
	public int modifyByFileContentString(String appenderFileId, String fileContent, String extName) throws Exception;
	/**
	 *	description： 	文件追加之文件上传（方式一）,并指定存储位置
	 *	param ： 		String groupName  存储位置的名称
	 *					String localFileName 本地文件的规范名称
	 *	return ： 		String 生成的文件id
	 *	@throws Exception 
	 **/
	public String upLoadAppendFileToAppointGroupNameByFilePath(String groupName, String localFileName) throws Exception;
	
	/** description : 文件追加之文件上传（方式二）,并指定存储位置
	 *	 param : String groupName 存储位置的名称
	 *	         InputStream inputStream 文件的输入流
	 *	         String extName 文件的后缀名
	 *          return : String 上传成功的文件的appenderFileId
	 * @throws Exception
	 */
	public String upLoadAppedFileToAppointGroupNameByFileStream(String groupName,InputStream inputStream, String extName) throws Exception;
}
