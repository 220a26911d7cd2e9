/*
 * Serializable snapshot of one storage group: its name, free space kept as text, member counts,
 * shared ports and the list of Storage records that belong to it. Every setter stores exactly what
 * it is given, with no checks or derived values.
 */
package com.garretor.bdfs.bean;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable{

	private static final long serialVersionUID = -2038011880374610647L;
	
	private String groupName; 
	/**
	 * Free space is a String here, while Storage keeps its capacity as long, so callers must parse
	 * or format when moving values between the two.
	 */
	private String freeMB;              
	private String trunkFreeMB;
	private int storageCount; 
	private int activeCount;
	private int storagePort;
	private int storageHttpPort;
	
	/**
	 * Stays null until setStorageInfoList is called, and the getter hands back the same list
	 * reference, so changes made through it show here.
	 */
	private List<Storage> storageInfoList;
	
	public String getGroupName() {
		return groupName;
	}
	public String getFreeMB() {
		return freeMB;
	}
	public String getTrunkFreeMB() {
		return trunkFreeMB;
	}
	public int getStorageCount() {
		return storageCount;
	}
	
	public int getActiveCount() {
		return activeCount;
	}
	public int getStoragePort() {
		return storagePort;
	}
	public int getStorageHttpPort() {
		return storageHttpPort;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setFreeMB(String freeMB) {
		this.freeMB = freeMB;
	}
	public void setTrunkFreeMB(String trunkFreeMB) {
		this.trunkFreeMB = trunkFreeMB;
	}
	public void setStorageCount(int storageCount) {
		this.storageCount = storageCount;
	}
	public void setStoragePort(int storagePort) {
		this.storagePort = storagePort;
	}
	public void setStorageHttpPort(int storageHttpPort) {
		this.storageHttpPort = storageHttpPort;
	}
	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}
	public List<Storage> getStorageInfoList() {
		return storageInfoList;
	}
	public void setStorageInfoList(List<Storage> storageInfoList) {
		this.storageInfoList = storageInfoList;
	}
	
	
}
