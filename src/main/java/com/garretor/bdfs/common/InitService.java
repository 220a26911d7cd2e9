/*
 * Builds client objects from the org.csource.fastdfs library, each method first loading settings
 * from bdfs.conf through ClientGlobal.init. Three methods open a tracker connection with
 * getConnection: the two storage factories wrap it in a new storage client, and initTrackerServer
 * returns it directly. initTrackerClient stops at the TrackerClient and opens no connection.
 */
package com.garretor.bdfs.common;

import org.apache.log4j.Logger;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

public class InitService {

	/**
	 * 此类主要用于封装初始话一些对象的操作
	 * 包括如下操作：
	 * 1. StorageClient初始化
	 * 1. StorageClient1初始化
	 * 2. TrackerClient初始化
	 * 3. TrackerServer初始化
	 * */

	private static Logger logger = Logger.getLogger(InitService.class);
	private static String paramFile = "bdfs.conf";
	
	public StorageClient1 initStorage1Client() throws Exception {
		
		// Settings load on every call, so each method works without any other having run first; a
		// failure reading bdfs.conf propagates to the caller.
		ClientGlobal.init(paramFile);
		
		System.out.println("charset=" + ClientGlobal.g_charset);
		
		/*从属配置文件中获取信息以后,开始初始化一个Tracker,外界通过
		getConnection获取connection,以此类推initStorageClient()方法了*/
		
		TrackerClient tracker = new TrackerClient();

		TrackerServer trackerServer = tracker.getConnection();
		
		// No storage server is given, so the client holds only the tracker connection opened
		// above.
		StorageServer storageServer = null;
		
		StorageClient1 client = new StorageClient1(trackerServer,storageServer);
		
		logger.info("初始化StorageClient1服务.");
		
		return client;	
	}
	
	
	public StorageClient initStorageClient() throws Exception {
		
		ClientGlobal.init(paramFile);
		
		System.out.println("charset=" + ClientGlobal.g_charset);
		
		/*从属配置文件中获取信息以后,开始初始化一个Tracker,外界通过
		getConnection获取connection,以此类推initStorageClient()方法了*/
		
		TrackerClient tracker = new TrackerClient();

		TrackerServer trackerServer = tracker.getConnection();
		
		StorageServer storageServer = null;
		
		StorageClient storageClient = new StorageClient(trackerServer,storageServer);
		
		logger.info("初始化StorageClient服务.");
		
		return storageClient;	
	}
	
	/**
	 * Returns the open tracker connection itself; nothing here keeps a reference, so the caller
	 * owns it.
	 */
	public TrackerServer initTrackerServer() throws Exception{
		
		ClientGlobal.init(paramFile);
		
		System.out.println("charset=" + ClientGlobal.g_charset);
		
		TrackerClient tracker = new TrackerClient();

		TrackerServer trackerServer = tracker.getConnection();
		
		logger.info("初始化TrackerServer服务.");
		
		return trackerServer;
	}
	
	public TrackerClient initTrackerClient()throws Exception{
		
		// Prints the process working directory, which helps when checking where a relative name
		// like bdfs.conf is looked up.
		System.out.println(System.getProperty("user.dir"));
		
		ClientGlobal.init(paramFile);
		
		System.out.println("charset=" + ClientGlobal.g_charset);
		
		TrackerClient tracker = new TrackerClient();
		
		logger.info("初始化TrackerClient服务.");
		
		return tracker;
	}

}
