/*
 * Builds a Monitor snapshot of a FastDFS cluster by asking a tracker for its groups and, for each
 * group, its storage servers, then copying their statistics into Group and Storage beans. The
 * tracker client comes from InitService, and one tracker connection serves the whole walk before
 * the finally block closes it. For each storage, calPercent supplies the free-space fraction, and
 * getSyncedDelayString compares that storage's last sync time with the newest source update among
 * the other storages of the same group. Any exception is rethrown as a plain Exception that
 * carries only the original message.
 */
package com.garretor.bdfs.service.impl;

import com.garretor.bdfs.CalcuResRat;
import com.garretor.bdfs.bean.Group;
import com.garretor.bdfs.bean.Monitor;
import com.garretor.bdfs.bean.Storage;
import com.garretor.bdfs.common.CommonUtil;
import com.garretor.bdfs.common.InitService;
import com.garretor.bdfs.service.ISysMonitorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.csource.fastdfs.StructGroupStat;
import org.csource.fastdfs.StructStorageStat;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

/**
 * @Descriptiotn The service implementation for system monitor, a list of methods is included.
 * */
public class SysMonitorServiceImpl implements ISysMonitorService{
		
	private static Logger logger = Logger.getLogger(SysMonitorServiceImpl.class);
	/**
	 * Formats each storage's last-synced timestamp before the delay suffix is appended.
	 */
	private CommonUtil cUtil = new CommonUtil();
	/**
	 * Supplies the configured tracker client for each call to monitorInfoGeneral.
	 */
	private InitService iService = new InitService();
	/**
	 * @Description Get monitor information for group and storage. The implementation method is from fastdfs java client API.
	 * @return null, Monitor
	 * */
	@Override
	public Monitor monitorInfoGeneral(String... param) throws Exception{
		logger.info("Start--monitor service");
		Monitor monitor = null;
		TrackerServer trackerServer = null;
		try {
			TrackerClient tracker = iService.initTrackerClient();  //init fdfs client
			// The connection opened here is closed in the finally block, which also runs on the
			// early null returns below.
			trackerServer =tracker.getConnection();
			// A null connection, group list or storage list makes the method return null rather
			// than throw, so callers must check for null.
			if(trackerServer==null){
				logger.info("monitor service--inite trackerServer occ null value");
				return null;
			}
			
			StructGroupStat[] groupStats = tracker.listGroups(trackerServer);
			if(groupStats == null){ //unable to fetch Group list
				System.out.println("ERROR! list groups error, error no: "+ tracker.getErrorCode());
				logger.info("monitor service---get group--occ null value"+tracker.getErrorCode());
				return null;
			}
			//monitor info = depth of group + depth of storage in groups
			monitor = CalcuResRat.getMonitorInfoBean();
			List<Group> groupInfoList = new ArrayList<Group>();
			int count = 0;
			logger.info("monitir service--loop StructGroupStat Collection--Begin");
			for(StructGroupStat groupStat: groupStats){ //loop groups
				Group group = new Group();
				
				count = count + 1;
				
				System.out.println("Group "+count+":");
				group.setGroupName(groupStat.getGroupName());
				// The free space is divided by 1024 with integer arithmetic, so any remainder is
				// dropped: 2047 MB becomes "1 GB".
				group.setFreeMB(groupStat.getFreeMB()/(1024) + " GB");
				group.setTrunkFreeMB(groupStat.getTrunkFreeMB()/(1024) + " GB");
				group.setStorageCount(groupStat.getStorageCount());
				group.setActiveCount(groupStat.getActiveCount());
				group.setStoragePort(groupStat.getStoragePort());
				group.setStorageHttpPort(groupStat.getStorageHttpPort());
								
				// Storages are fetched per group name, and a null for any one group returns null
				// for the whole call, discarding groups already built.
				StructStorageStat[] storageStats = tracker.listStorages(trackerServer,groupStat.getGroupName());
				if(storageStats == null){
					System.out.println("");
					System.out.println("ERROR! list storage error, error no: " + tracker.getErrorCode());
					System.out.println("");
					return null;
				}
				
				int storageCount = 0;
				List<Storage> storageInfoList = new ArrayList<Storage>();
				logger.info("monitir service--loop StructStorageStat Collection--Begin");
				for(StructStorageStat storageStat: storageStats){
					storageCount = storageCount + 1;
					Storage storage = new Storage();
					// Numbering follows the tracker's order and restarts at 1 for each group.
					storage.setStorageName("Storage "+storageCount);
					
					storage.setIpAddr(storageStat.getIpAddr());
					storage.setStatus(storageStat.getStatus());
					storage.setTotalMB(storageStat.getTotalMB());			
					storage.setFreeMB(storageStat.getFreeMB());
					storage.setFreePercent(calPercent(storageStat.getFreeMB(),storageStat.getTotalMB()));
					storage.setStoragePort(storageStat.getStoragePort());
					storage.setStorageHttpPort(storageStat.getStorageHttpPort());
					storage.setTotalUploadCount(storageStat.getTotalUploadCount());
					storage.setSuccessUploadCount(storageStat.getSuccessUploadCount());
					storage.setTotalAppendCount(storageStat.getTotalAppendCount());
					storage.setSuccessAppendCount(storageStat.getSuccessAppendCount());
					storage.setTotalDeleteCount(storageStat.getTotalDeleteCount());
					storage.setSuccessDeleteCount(storageStat.getSuccessDeleteCount());
					storage.setTotalDownloadCount(storageStat.getTotalDownloadCount());
					storage.setSuccessDownloadCount(storageStat.getSuccessDownloadCount());
					storage.setTotalUploadBytes(storageStat.getTotalUploadBytes());
					storage.setSuccessUploadBytes(storageStat.getSuccessUploadBytes());
					storage.setTotalDownloadloadBytes(storageStat.getTotalDownloadloadBytes());
					storage.setSuccessDownloadloadBytes(storageStat.getSuccessDownloadloadBytes());
					
					// The whole group's array is passed so this storage is compared only with its
					// peers; the result looks like the formatted date followed by " (05m:03s
					// delay)".
					storage.setLastSyncedTimestamp(cUtil.dateFormate(storageStat.getLastSyncedTimestamp())+
							this.getSyncedDelayString(storageStats, storageStat));
				
					storageInfoList.add(storage);
				}
				group.setStorageInfoList(storageInfoList);
				groupInfoList.add(group);
				logger.info("monitir service--loop StructStorageStat Collection--End");
			}
			monitor.setGroupInfoList(groupInfoList);
			logger.info("monitir service--loop StructGroupStat Collection--End");
			return monitor;
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message survives; the original exception type and cause are not attached.
			throw new Exception(e.getMessage());
		} finally {
			if(trackerServer != null) {
				trackerServer.close();
			}
		}
		
	}
	
	/**
	 * @Description Get free space ratio for storage
	 * */
	private double calPercent(long freeMB,long totalMB) throws Exception{
		
			// Returns the free fraction (free over total). Example: free 250, total 1000 gives
			// 0.25. A zero or negative total gives 0 to avoid dividing by zero.
			if(totalMB>0)
				return (double)freeMB/totalMB;
			else
				return 0;
	}
	
	/**
	 * Get sync time difference in a string representation.
	 * @param node StructStorageStat for StorageStorageStat from FastDFS
	 * @return String representation of timespan
	 */
	public String getSyncedDelayString(StructStorageStat[] storageStats, StructStorageStat node)
	{
        long maxLastSourceUpdate = 0;    // 0 means no delay at all
         
        // The node is skipped by reference identity, so it must be an element of storageStats
        // itself for the comparison to exclude it.
        for (StructStorageStat otherNode : storageStats)
        {
            if (otherNode != node
                    && otherNode.getLastSourceUpdate().getTime() > maxLastSourceUpdate)
            {
                maxLastSourceUpdate = otherNode.getLastSourceUpdate().getTime();
            }
        }
  
        // If no peer reports a source update after time zero, for example in a group with one
        // storage, no suffix is added at all.
        if (maxLastSourceUpdate == 0)
        {
            return "";
        }
  
        // A zero sync time is reported as never synced instead of as an enormous delay.
        if (node.getLastSyncedTimestamp().getTime() == 0)
        {
            return " (never synced)";
        }
  
        // Example: a newest peer update at 100,000,000 ms and a last sync at 9,000,000 ms give
        // 91,000 s, which splits into 1 day, 1 hour, 16 minutes and 40 seconds. If the node synced
        // after the newest peer update, the difference is negative and so are the parts, so -5000
        // ms gives "-5s".
        int delaySeconds = (int) ((maxLastSourceUpdate - node.getLastSyncedTimestamp().getTime()) / 1000);
        int days = delaySeconds / 86400;
        delaySeconds %= 86400;
        int hours = delaySeconds / 3600;
        delaySeconds %= 3600;
        int minutes = delaySeconds / 60;
        int seconds = delaySeconds % 60;
  
        String delayTimeSpan;
  
        // The first nonzero unit, counting from days down, picks the format, and the smaller units
        // after it are padded to two digits. For example, 65 s gives "01m:05s".
        if (days != 0)
        {
            delayTimeSpan = String.format("%1$d days %2$02dh:%3$02dm:%4$02ds",
                    days, hours, minutes, seconds);
        }
        else if (hours != 0)
        {
            delayTimeSpan = String.format("%1$02dh:%2$02dm:%3$02ds",
                    hours, minutes, seconds);
        }
        else if (minutes != 0)
        {
            delayTimeSpan = String.format("%1$02dm:%2$02ds",
                    minutes, seconds);
        }
        else
        {
            // Below one minute the seconds are left unpadded, as in "7s".
            delayTimeSpan = String.format("%1$ds", seconds);
        }
  
        // The leading space lets the suffix be appended directly after the formatted date.
        return " (" + delayTimeSpan + " delay)";
    }

}
