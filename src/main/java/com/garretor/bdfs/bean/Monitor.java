/*
 * Carries one node's general figures and its group list as plain fields behind getters and
 * setters, with no checks or derived values. It is Serializable with a fixed serialVersionUID, so
 * a stored or sent instance keeps reading back while the fields stay compatible.
 */
package com.garretor.bdfs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bean holding one node's general figures (filled by CalcuResRat) and the groups
 * with their storages (filled by SysMonitorServiceImpl).
 */
public class Monitor implements Serializable{

	private static final long serialVersionUID = 5630962251393457311L;
	
	private String osName;
	/**
	 * Both memory figures are whole megabytes, truncated by CalcuResRat's division by 1024 * 1024,
	 * so under 1 MB free reads as 0.
	 */
	private long totalMemoryMB;
	private long freeMemoryMB;
	private double cpuRatio;
	
	/**
	 * Stays null until a caller sets it, because CalcuResRat fills only the four figures above.
	 */
	private List<Group> groupInfoList;
	
	public String getOsName() {
		return osName;
	}
	public long getTotalMemoryMB() {
		return totalMemoryMB;
	}
	public long getFreeMemoryMB() {
		return freeMemoryMB;
	}
	public double getCpuRatio() {
		return cpuRatio;
	}
	public List<Group> getGroupInfoList() {
		return groupInfoList;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}
	public void setTotalMemoryMB(long totalMemoryMB) {
		this.totalMemoryMB = totalMemoryMB;
	}
	public void setFreeMemoryMB(long freeMemoryMB) {
		this.freeMemoryMB = freeMemoryMB;
	}
	public void setCpuRatio(double cpuRatio) {
		this.cpuRatio = cpuRatio;
	}
	public void setGroupInfoList(List<Group> groupInfoList) {
		this.groupInfoList = groupInfoList;
	}
}
