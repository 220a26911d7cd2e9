package com.garretor.bdfs;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import standin.FastDfsStandIn;

/**
 * Starts the FastDFS stand-in on the ports of bdfs.conf with a temporary store, and stops it after.
 */
public abstract class StandInTestBase {

	/**
	 * A class rule wraps the BeforeClass and AfterClass methods, so the folder exists before
	 * startStandIn and is removed after stopStandIn.
	 */
	@ClassRule
	public static TemporaryFolder store = new TemporaryFolder();

	private static FastDfsStandIn standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = new FastDfsStandIn(store.getRoot(), 22122, 23000);
		standIn.start();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.stop();
	}

	/** Where the stand-in keeps a file id's bytes. */
	protected static File stored(String fileId) {
		// Drops the group1/M00/ prefix: group1/M00/01/95/a.bbf maps to <store>/data/01/95/a.bbf.
		return new File(store.getRoot(), "data/" + fileId.substring("group1/M00/".length()));
	}
}
