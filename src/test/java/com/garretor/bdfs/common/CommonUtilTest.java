/*
 * Exercises CommonUtil's helpers in a temporary folder: byte arrays written to numbered files and
 * read back, stream and byte conversions, the random string length, date formatting and its null
 * case, and extension extraction with its six-character limit and error message.
 */
package com.garretor.bdfs.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CommonUtil's file and byte helpers.
 */
public class CommonUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CommonUtil cUtil = new CommonUtil();

	@Test
	public void filesWrittenAndReadBackAreEqual() throws Exception {
		byte[] one = "first file".getBytes("UTF-8");
		byte[] two = "second".getBytes("UTF-8");
		String dir = tmp.getRoot().getPath() + File.separator;

		String path = cUtil.byteArrayToFile(one, dir, "txt");
		// A single array is written to a name ending in _1, and the n-th array of a list to one
		// ending in _n, as the second list entry's _2 shows.
		assertTrue(path.endsWith("_1.txt"));
		assertArrayEquals(one, cUtil.getBytesFromFile(new File(path)));

		List<String> paths = cUtil.byteListToFile(Arrays.asList(one, two), dir, "bin");
		assertEquals(2, paths.size());
		assertTrue(paths.get(1).endsWith("_2.bin"));
		assertArrayEquals(two, cUtil.getBytesFromFile(new File(paths.get(1))));

		assertArrayEquals(one, cUtil.inputConvertOutPutStream(new ByteArrayInputStream(one)));
		assertArrayEquals(two, cUtil.byteArrayToOutPutStream(two).toByteArray());
		assertEquals(32, cUtil.randomTool().length());
		// Parsing and formatting use the same pattern and the default time zone, so the round trip
		// must give back the same text.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-12 09:10:55");
		assertEquals("2026-12-12 09:10:55", cUtil.dateFormate(date));
	}

	@Test
	public void extNameGetterAllowsAtMostSixCharacters() throws Exception {
		assertEquals("jpeg", cUtil.extNameGetter("photo.jpeg"));
		assertEquals("backup", cUtil.extNameGetter("a.backup"));
		// A seven-character extension and a name with no dot must both throw, with the same
		// message prefix.
		for(String bad : new String[]{"archive.backup2", "noext"}) {
			try {
				cUtil.extNameGetter(bad);
				fail(bad);
			} catch(Exception e) {
				assertTrue(e.getMessage().startsWith("Via filePath to get the extName"));
			}
		}
	}

	/**
	 * Any Exception subtype satisfies this, so the test does not pin which exception dateFormate
	 * throws for null.
	 */
	@Test(expected = Exception.class)
	public void dateFormateRejectsNull() throws Exception {
		cUtil.dateFormate(null);
	}
}
