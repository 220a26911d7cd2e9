package com.garretor.bdfs;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Logger;

import com.garretor.bdfs.bean.Monitor;
import com.sun.management.OperatingSystemMXBean;

/**
 * Reads this machine's general figures (OS, physical memory, CPU load) into a Monitor.
 */
public class CalcuResRat {

	private static Logger logger = Logger.getLogger(CalcuResRat.class);
	private static final long MB = 1024 * 1024;

	/**
	 * Memory is in whole MB, truncated: 1610612736 bytes gives 1536. The group list is left null
	 * for the caller to fill.
	 */
	public static Monitor getMonitorInfoBean() {
		// The cast throws ClassCastException on a JVM whose bean is not the com.sun.management
		// type.
		OperatingSystemMXBean osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		Monitor monitor = new Monitor();
		monitor.setOsName(System.getProperty("os.name"));
		monitor.setTotalMemoryMB(osBean.getTotalPhysicalMemorySize() / MB);
		monitor.setFreeMemoryMB(osBean.getFreePhysicalMemorySize() / MB);
		// negative when the JVM cannot tell the load yet
		monitor.setCpuRatio(osBean.getSystemCpuLoad());
		logger.info("CalcuResRat: os=" + monitor.getOsName() + " totalMemoryMB=" + monitor.getTotalMemoryMB());
		return monitor;
	}
}
