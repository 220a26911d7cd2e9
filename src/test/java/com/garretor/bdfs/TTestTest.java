package com.garretor.bdfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * TTest downloads its file id and saves it under c:/ of the working directory.
 */
public class TTestTest extends StandInTestBase {

	@Test
	public void mainSavesTheDownloadedFile() throws Exception {
		String fileId = "group1/M00/01/95/wKgI7VIUj0cEAAAAAAAAANjaCOQ868.bbf";
		byte[] laid = new byte[3000];
		new Random().nextBytes(laid);
		stored(fileId).getParentFile().mkdirs();
		Files.write(stored(fileId).toPath(), laid);
		File c = new File("c:");
		c.mkdirs();
		// Comparing listings taken before and after isolates the one file main adds, so files left
		// in c: by earlier runs do not break the count.
		List<String> before = Arrays.asList(c.list());

		TTest.main(new String[0]);

		List<String> after = new ArrayList<String>(Arrays.asList(c.list()));
		after.removeAll(before);
		assertEquals(1, after.size());
		assertArrayEquals(laid, Files.readAllBytes(new File(c, after.get(0)).toPath()));
	}
}
