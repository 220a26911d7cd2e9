package com.garretor.bdfs.service;

import com.garretor.bdfs.bean.Monitor;

/**
 * @Desc
 *	关于系统的通用操作
 *		1，查看系统的信息
 *		2，查看磁盘的使用情况
 *		3，查看单个服务器的信息
 *		4，查看信息的更新操作
 *	由于是分布式文件系，且后期需要对分布式内的多台服务器进行系统的管理，所以此处建议使用spring的定时器
 *  的来进行
 */
public interface ISysMonitorService {
	/**
	 * 查看单节点的一般信息的信息
	 */
	public Monitor monitorInfoGeneral(String...serverIP) throws Exception;
}
