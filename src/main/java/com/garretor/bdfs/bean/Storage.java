/*
 * Serializable record of one storage server's address, ports, capacity, per-operation counters and
 * last sync time, and the element type of Group's storage list. Each field has a plain getter and
 * setter with no checks or derived values, so every figure, freePercent included, is exactly what
 * a caller last set.
 */
package com.garretor.bdfs.bean;

import java.io.Serializable;

public class Storage implements Serializable{
		
	/**
	 * Fixed so serialized objects stay readable after recompiling; changing it makes previously
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -9040234725461087424L;
	
	private int status;   
	private String ipAddr; 
	
	private String storageName;
	
	/**
	 * Capacity is held as long here, while Group keeps its free space as a String, so values
	 * copied between them need conversion.
	 */
	private long totalMB;                  
	private long freeMB; 
	
	/**
	 * Stored on its own and not computed from totalMB and freeMB, so it only agrees with them if
	 * the caller sets all three together.
	 */
	private double freePercent;
	
	private int storagePort; 
	private int storageHttpPort;          
	
	/**
	 * Counters come in total and success pairs; nothing here checks that a success count stays at
	 * or below its total, or that any count is non-negative.
	 */
	private long totalUploadCount;        
	private long successUploadCount;      
	
	private long totalAppendCount;        
	private long successAppendCount;

	private long totalDeleteCount;       
	private long successDeleteCount;

	private long totalDownloadCount;
	private long successDownloadCount;

	private long totalUploadBytes;  
	private long successUploadBytes;

	/**
	 * The accessors repeat this spelling, so under bean naming the property is
	 * totalDownloadloadBytes; renaming the field alone would leave getTotalDownloadloadBytes
	 * unchanged.
	 */
	private long totalDownloadloadBytes;
	private long successDownloadloadBytes;
	
	/**
	 * Kept as raw text with no parsing or format check.
	 */
	private String lastSyncedTimestamp;
		
	public int getStatus() {
		return status;
	}
	
	public String getIpAddr() {
		return ipAddr;
	}
	
	public long getTotalMB() {
		return totalMB;
	}
	public long getFreeMB() {
		return freeMB;
	}
	public int getStoragePort() {
		return storagePort;
	}
	public int getStorageHttpPort() {
		return storageHttpPort;
	}
	public long getTotalUploadCount() {
		return totalUploadCount;
	}
	
	public long getSuccessUploadCount() {
		return successUploadCount;
	}
	public long getTotalAppendCount() {
		return totalAppendCount;
	}
	public long getSuccessAppendCount() {
		return successAppendCount;
	}
	public long getTotalDeleteCount() {
		return totalDeleteCount;
	}
	public long getSuccessDeleteCount() {
		return successDeleteCount;
	}
	public long getTotalDownloadCount() {
		return totalDownloadCount;
	}
	public long getSuccessDownloadCount() {
		return successDownloadCount;
	}
	public long getTotalUploadBytes() {
		return totalUploadBytes;
	}
	public long getSuccessUploadBytes() {
		return successUploadBytes;
	}
	public long getTotalDownloadloadBytes() {
		return totalDownloadloadBytes;
	}
	public long getSuccessDownloadloadBytes() {
		return successDownloadloadBytes;
	}

	public String getLastSyncedTimestamp() {
		return lastSyncedTimestamp;
	}
	
	/**
	 * storageName is independent of ipAddr; setting one never fills in the other.
	 */
	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
	
	public void setTotalMB(long totalMB) {
		this.totalMB = totalMB;
	}
	public void setFreeMB(long freeMB) {
		this.freeMB = freeMB;
	}
	
	public void setStoragePort(int storagePort) {
		this.storagePort = storagePort;
	}
	public void setStorageHttpPort(int storageHttpPort) {
		this.storageHttpPort = storageHttpPort;
	}
	public void setTotalUploadCount(long totalUploadCount) {
		this.totalUploadCount = totalUploadCount;
	}
	public void setSuccessUploadCount(long successUploadCount) {
		this.successUploadCount = successUploadCount;
	}
	public void setTotalAppendCount(long totalAppendCount) {
		this.totalAppendCount = totalAppendCount;
	}
	public void setSuccessAppendCount(long successAppendCount) {
		this.successAppendCount = successAppendCount;
	}
	public void setTotalDeleteCount(long totalDeleteCount) {
		this.totalDeleteCount = totalDeleteCount;
	}
	public void setSuccessDeleteCount(long successDeleteCount) {
		this.successDeleteCount = successDeleteCount;
	}
	public void setTotalDownloadCount(long totalDownloadCount) {
		this.totalDownloadCount = totalDownloadCount;
	}
	public void setSuccessDownloadCount(long successDownloadCount) {
		this.successDownloadCount = successDownloadCount;
	}
	public void setTotalUploadBytes(long totalUploadBytes) {
		this.totalUploadBytes = totalUploadBytes;
	}
	public void setSuccessUploadBytes(long successUploadBytes) {
		this.successUploadBytes = successUploadBytes;
	}
	public void setLastSyncedTimestamp(String lastSyncedTimestamp) {
		this.lastSyncedTimestamp = lastSyncedTimestamp;
	}
	public void setTotalDownloadloadBytes(long totalDownloadloadBytes) {
		this.totalDownloadloadBytes = totalDownloadloadBytes;
	}
	public void setSuccessDownloadloadBytes(long successDownloadloadBytes) {
		this.successDownloadloadBytes = successDownloadloadBytes;
	}

	public double getFreePercent() {
		return freePercent;
	}

	public void setFreePercent(double freePercent) {
		this.freePercent = freePercent;
	}
}
