package com.garretor.bdfs.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.StructStorageStat;
import org.junit.Test;

import com.garretor.bdfs.StandInTestBase;
import com.garretor.bdfs.bean.Group;
import com.garretor.bdfs.bean.Monitor;
import com.garretor.bdfs.bean.Storage;

/**
 * The monitor against the FastDFS stand-in, and the sync delay text.
 */
public class SysMonitorServiceImplTest extends StandInTestBase {

	private SysMonitorServiceImpl monitorService = new SysMonitorServiceImpl();

	private Storage storage() throws Exception {
		Monitor monitor = monitorService.monitorInfoGeneral();
		assertEquals(System.getProperty("os.name"), monitor.getOsName());
		assertTrue(monitor.getTotalMemoryMB() >= monitor.getFreeMemoryMB() && monitor.getFreeMemoryMB() > 0);
		Group group = monitor.getGroupInfoList().get(0);
		assertEquals("group1", group.getGroupName());
		assertEquals(1, group.getStorageInfoList().size());
		return group.getStorageInfoList().get(0);
	}

	@Test
	public void monitorCountersFollowTheOperations() throws Exception {
		Storage before = storage();
		FileOpServiceImpl fileOp = new FileOpServiceImpl();
		String[] result = fileOp.upLoadFile("counted".getBytes(), "txt");
		String id = result[0] + "/" + result[1];
		fileOp.downLoad(id);
		fileOp.deleteFile(id);
		// The second delete finds nothing, so the total delete count rises by two but the
		// successful one by only one.
		fileOp.deleteFile(id);
		Storage after = storage();

		assertEquals(before.getSuccessUploadCount() + 1, after.getSuccessUploadCount());
		// 7 is the length of "counted", so upload bytes and download bytes each rise by 7.
		assertEquals(before.getTotalUploadBytes() + 7, after.getTotalUploadBytes());
		assertEquals(before.getSuccessDownloadCount() + 1, after.getSuccessDownloadCount());
		assertEquals(before.getSuccessDownloadloadBytes() + 7, after.getSuccessDownloadloadBytes());
		assertEquals(before.getTotalDeleteCount() + 2, after.getTotalDeleteCount());
		assertEquals(before.getSuccessDeleteCount() + 1, after.getSuccessDeleteCount());
		assertEquals("127.0.0.1", after.getIpAddr());
		assertTrue(after.getTotalMB() > 0);
		// the free fraction, not the used one
		assertEquals((double) after.getFreeMB() / after.getTotalMB(), after.getFreePercent(), 0.01);
		// a lone storage has no other to be behind of
		assertEquals(19, after.getLastSyncedTimestamp().length());
	}

	/**
	 * Builds a storage record with only the two timestamps set, each written as an 8-byte
	 * big-endian value at the offset the parser reads it from, and lets setFields decode the
	 * record.
	 */
	private static StructStorageStat stat(long lastSourceUpdate, long lastSyncedTimestamp) {
		byte[] record = new byte[StructStorageStat.getFieldsTotalSize()];
		System.arraycopy(ProtoCommon.long2buff(lastSourceUpdate), 0, record, 579, 8);
		System.arraycopy(ProtoCommon.long2buff(lastSyncedTimestamp), 0, record, 595, 8);
		StructStorageStat stat = new StructStorageStat();
		stat.setFields(record, 0);
		return stat;
	}

	/**
	 * Pairs a node synced up to 1000 with a second storage whose last source update is 1000 +
	 * behind, so the delay shown is exactly behind seconds, e.g. 125 gives 02m:05s.
	 */
	private String delay(long behind) {
		StructStorageStat node = stat(0, 1000);
		return monitorService.getSyncedDelayString(new StructStorageStat[]{node, stat(1000 + behind, 0)}, node);
	}

	@Test
	public void syncedDelayStringBranches() {
		StructStorageStat lone = stat(5000, 1000);
		// A storage that is alone in its list gives the empty string, whatever its timestamps.
		assertEquals("", monitorService.getSyncedDelayString(new StructStorageStat[]{lone}, lone));
		StructStorageStat never = stat(0, 0);
		// A node whose synced timestamp is 0 reads as never synced, even though the other storage
		// has updates.
		assertEquals(" (never synced)", monitorService.getSyncedDelayString(new StructStorageStat[]{never, stat(5000, 0)}, never));
		assertEquals(" (5s delay)", delay(5));
		assertEquals(" (02m:05s delay)", delay(125));
		assertEquals(" (01h:02m:05s delay)", delay(3725));
		// 86400 + 3725 seconds splits into 1 day, 1 hour, 2 minutes and 5 seconds; larger units
		// appear only once they are nonzero.
		assertEquals(" (1 days 01h:02m:05s delay)", delay(86400 + 3725));
	}
}
